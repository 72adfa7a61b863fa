/*
 * Fragment base. initData runs before the view is returned, so the view is not attached yet, and
 * the inflater and container are not used.
 */
package com.melrivex.majiabao.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: the view from initView(), then initData().
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView();
        initData();
        return view;
    }

    protected abstract View initView();

    protected void initData() {
    }
}
