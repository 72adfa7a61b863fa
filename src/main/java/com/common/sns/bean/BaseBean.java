/*
 * Generic reply wrapper. T is the type under data, chosen by the caller for each API path.
 */
package com.common.sns.bean;

/**
 * A reply of the API: code ("0" is success), msg and data.
 */
public class BaseBean<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
