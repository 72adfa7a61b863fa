/*
 * Plain mutable holder: setters store the label and int colour unchecked and getters return them;
 * a fresh instance holds null and 0.
 */
package com.melrivex.majiabao.home.bean;

/**
 * A post category: its name and its colour resource.
 */
public class NumsBean {

    private String className;
    private int color;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
