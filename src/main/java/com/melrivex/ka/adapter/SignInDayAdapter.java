/*
 * Binds each day of the sign-in week to an item_signin_day cell with its day and its reward shown
 * as "+reward".
 */
package com.melrivex.ka.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.melrivex.ka.R;
import com.melrivex.ka.bean.SignInBean;

/**
 * The days of the sign-in week with their rewards; signed days and today stand out.
 */
public class SignInDayAdapter extends BaseQuickAdapter<SignInBean.SignInDayBean> {

    public SignInDayAdapter() {
        super(R.layout.item_signin_day);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInBean.SignInDayBean item) {
        helper.setText(R.id.tv_day, item.getDay()).setText(R.id.tv_reward, "+" + item.getReward());
        // is_sign is checked first, so a signed day gets bg_signin_task even when it is also
        // today. An unsigned day with is_today_receive gets bg_signin_task_un, and every other day
        // gets bg_signin_day.
        helper.itemView.setBackgroundResource(item.isIs_sign() ? R.drawable.bg_signin_task
                : item.isIs_today_receive() ? R.drawable.bg_signin_task_un : R.drawable.bg_signin_day);
    }
}
