/*
 * Each item is a message string bound to tv_comment. Showing a new message only takes adding it to
 * the data and refreshing.
 */
package com.melrivex.majiabao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.melrivex.majiabao.R;

/**
 * The messages sent in the room.
 */
public class RoomCommentAdapter extends BaseQuickAdapter<String> {

    public RoomCommentAdapter() {
        super(R.layout.item_room_comment_vest);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_comment, item);
    }
}
