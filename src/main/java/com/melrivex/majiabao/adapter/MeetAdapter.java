package com.melrivex.majiabao.adapter;

/**
 * The members waiting in a balloon room, as the room's head strip shows them.
 */
public class MeetAdapter extends RoomHeadAdapter {
}
