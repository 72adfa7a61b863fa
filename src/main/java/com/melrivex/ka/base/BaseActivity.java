package com.melrivex.ka.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen base: the layout from getLayoutId(), views bound by ButterKnife, then initData() before
 * initView(); the screen receives EventBus events while it exists.
 */
public abstract class BaseActivity extends FragmentActivity {

    private Unbinder unbinder;
    protected Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initData();
        initView();
        EventBus.getDefault().register(this);
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public void initView() {
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
