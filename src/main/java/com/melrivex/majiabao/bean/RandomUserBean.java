/*
 * All fields are strings as the reply holds them, age included, so any number use needs parsing.
 */
package com.melrivex.majiabao.bean;

/**
 * A user shown on the star card, with the text of their star.
 */
public class RandomUserBean {

    private String avatar;
    private String nickname;
    private String sex;
    private String content;
    private String age;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getContent() {
        return content;
    }

    public String getAge() {
        return age;
    }

    public String getUid() {
        return uid;
    }
}
