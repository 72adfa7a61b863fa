/*
 * List reply. The items sit one level below data, at data.list, through ListBean.
 */
package com.melrivex.ka.bean;

/**
 * A list reply of the API: code, msg and the list under data.
 */
public class BaseListBean<T> {

    private String code;
    private String msg;
    private ListBean<T> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ListBean<T> getData() {
        return data;
    }
}
