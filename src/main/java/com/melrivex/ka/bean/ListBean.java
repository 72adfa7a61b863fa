/*
 * Wraps the list under a reply's data so that BaseListBean can reach data.list.
 */
package com.melrivex.ka.bean;

import java.util.List;

public class ListBean<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
