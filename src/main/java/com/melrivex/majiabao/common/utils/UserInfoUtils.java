/*
 * Copies the signed-in user's profile fields into Prefs under user_ keys.
 */
package com.melrivex.majiabao.common.utils;

import cn.melrivex.kahx.Prefs;

import com.melrivex.majiabao.common.bean.UserInfoBean;

/**
 * Keeps the signed-in user's info in {@link Prefs}.
 */
public class UserInfoUtils {

    private static final UserInfoUtils INSTANCE = new UserInfoUtils();

    public static UserInfoUtils getInstance() {
        return INSTANCE;
    }

    public void saveUserInfo(UserInfoBean userInfo) {
        // Needs Prefs.init to have run.
        Prefs prefs = Prefs.getInstance();
        // Each put is applied separately. A null value removes its key, as putString with null
        // does in SharedPreferences. uid is not stored here.
        prefs.putString("user_nickname", userInfo.getNickname());
        prefs.putString("user_avatar", userInfo.getAvatar());
        prefs.putString("user_sex", userInfo.getSex());
        prefs.putString("user_age", userInfo.getAge());
    }
}
