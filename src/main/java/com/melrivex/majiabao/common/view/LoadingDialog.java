/*
 * A spinner dialog that the back key cannot cancel, so it stays until dismiss is called, for
 * example by hideLoading.
 */
package com.melrivex.majiabao.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.melrivex.majiabao.R;

/**
 * A spinner shown while work runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_vest);
        setContentView(new ProgressBar(context));
        // Touches outside the dialog do not close it either.
        setCancelable(false);
    }
}
