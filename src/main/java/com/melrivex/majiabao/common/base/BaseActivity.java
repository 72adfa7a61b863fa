/*
 * Base screen that sets the layout and then calls initView before initData. This is the reverse of
 * the ka BaseActivity order, and there is no view binding or EventBus here.
 */
package com.melrivex.majiabao.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Screen base: the layout from initContentView(), then initView(), then initData().
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        initView();
        initData();
    }

    public abstract int initContentView();

    public void initView() {
    }

    public void initData() {
    }
}
