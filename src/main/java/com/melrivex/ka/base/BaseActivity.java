/*
 * Base screen. onCreate sets the layout, binds views, runs initData and initView, and then
 * registers with EventBus. onDestroy unregisters. Subclasses supply getLayoutId and may override
 * the two init hooks.
 */
package com.melrivex.ka.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen base: the layout from getLayoutId(), views bound by ButterKnife, then initData() before
 * initView(); the screen receives EventBus events while it exists. The bound views stay bound
 * after onDestroy, since replies may still arrive and write to them.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, or the views to bind do not exist yet.
        ButterKnife.bind(this);
        initData();
        initView();
        // Registering last means no event arrives while initData and initView run. EventBus throws
        // here if the subclass has no @Subscribe method.
        EventBus.getDefault().register(this);
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public void initView() {
    }

    /**
     * Does nothing when no dialog was set or it is not showing.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
