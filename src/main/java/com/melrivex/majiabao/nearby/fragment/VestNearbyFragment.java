/*
 * initView creates a new, empty FrameLayout from the host activity, and that layout is the
 * fragment's entire view.
 */
package com.melrivex.majiabao.nearby.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.melrivex.majiabao.common.base.BaseFragment;

/**
 * Bottom tab; the app gives it no content.
 */
public class VestNearbyFragment extends BaseFragment {

    @Override
    protected View initView() {
        return new FrameLayout(getActivity());
    }
}
