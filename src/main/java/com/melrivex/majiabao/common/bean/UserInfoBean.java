/*
 * The user's profile. UserInfoUtils stores nickname, avatar, sex and age, but not uid.
 */
package com.melrivex.majiabao.common.bean;

/**
 * The user info that api/User.Info/getInfo returns.
 */
public class UserInfoBean {

    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    private String age;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }
}
