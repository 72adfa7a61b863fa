/*
 * Binds each room member to an item_head_vest cell: nickname as text, avatar loaded by Glide.
 * MeetAdapter reuses this binding.
 */
package com.melrivex.majiabao.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.melrivex.majiabao.R;
import com.melrivex.majiabao.bean.BubblesBean;

/**
 * The room's members: avatar and nickname.
 */
public class RoomHeadAdapter extends BaseQuickAdapter<BubblesBean> {

    public RoomHeadAdapter() {
        super(R.layout.item_head_vest);
    }

    @Override
    protected void convert(BaseViewHolder helper, BubblesBean item) {
        helper.setText(R.id.tv_nickname, item.getNickname());
        // Glide loads the image asynchronously into the recycled ImageView, tied to the row view's
        // context.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_head));
    }
}
