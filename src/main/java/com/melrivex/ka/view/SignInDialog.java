/*
 * One dialog to reuse: each sign call rebinds the day, the reward and the confirm action, then
 * shows it.
 */
package com.melrivex.ka.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melrivex.ka.R;
import com.melrivex.ka.bean.SignInBean;

/**
 * Asks to sign in a day of the week, showing its reward.
 */
public class SignInDialog extends Dialog {

    /**
     * Receives the confirmed day as shown in the dialog.
     */
    public interface OnSignInListener {
        void getMessage(String string);
    }

    private final TextView tvSignDay;
    private final TextView tvSignReward;

    public SignInDialog(Context context) {
        super(context, R.style.dialog_vest);
        setContentView(R.layout.dialog_sign_in);
        tvSignDay = findViewById(R.id.tv_sign_day);
        tvSignReward = findViewById(R.id.tv_sign_reward);
        // Cancel only dismisses; the listener is not called.
        findViewById(R.id.tv_no).setOnClickListener(v -> dismiss());
    }

    /** Shows the day; confirm hands its day to the listener. */
    public void sign(SignInBean.SignInDayBean item, OnSignInListener listener) {
        tvSignDay.setText(item.getDay());
        // The reward string is placed inside a fixed text, so a null reward shows as "null".
        tvSignReward.setText("签到可得" + item.getReward() + "积分");
        // Replaced on every call, so only the latest item's day is delivered. Confirm does not
        // dismiss, so the listener must.
        findViewById(R.id.tv_yes).setOnClickListener(v -> listener.getMessage(item.getDay()));
        show();
    }
}
