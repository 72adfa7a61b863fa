/*
 * Nickname and avatar URL of one room member, read by RoomHeadAdapter.
 */
package com.melrivex.majiabao.bean;

/**
 * A member of a balloon room.
 */
public class BubblesBean {

    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
