/*
 * Complaint screen. initView wires the back button to finish, hides tv_save, and titles the screen
 * with the toUid extra.
 */
package com.melrivex.majiabao.common.activity;

import android.view.View;
import android.widget.TextView;

import com.melrivex.majiabao.R;
import com.melrivex.majiabao.common.base.BaseActivity;

/**
 * Complaint screen for the user named by the "toUid" extra. It has nothing to publish, so the
 * title bar's publish button is hidden.
 */
public class VestComplainActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_complain_vest;
    }

    @Override
    public void initView() {
        findViewById(R.id.imgV_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("举报 " + getIntent().getStringExtra("toUid"));
    }
}
