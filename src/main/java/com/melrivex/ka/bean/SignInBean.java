/*
 * Sign-in reply. list holds the day cells for SignInDayAdapter, and the streak count and today's
 * flag sit beside it. Every field is read through a getter.
 */
package com.melrivex.ka.bean;

import java.util.List;

/**
 * The sign-in week: seven days, the streak and whether today is signed.
 */
public class SignInBean {

    private List<SignInDayBean> list;
    /**
     * Kept as a string, so any arithmetic on the streak needs parsing first.
     */
    private String continuous_sign_day;
    private boolean is_day_sgin;

    public List<SignInDayBean> getList() {
        return list;
    }

    public String getContinuous_sign_day() {
        return continuous_sign_day;
    }

    public boolean isIs_day_sgin() {
        return is_day_sgin;
    }

    /**
     * One day cell. is_sign and is_today_receive pick the cell's background in SignInDayAdapter,
     * and day is what SignInDialog hands to its listener.
     */
    public static class SignInDayBean {

        private String day;
        private String reward;
        private boolean is_sign;
        private boolean is_today_receive;

        public String getDay() {
            return day;
        }

        public String getReward() {
            return reward;
        }

        public boolean isIs_sign() {
            return is_sign;
        }

        public boolean isIs_today_receive() {
            return is_today_receive;
        }
    }
}
