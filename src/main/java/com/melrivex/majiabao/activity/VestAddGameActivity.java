/*
 * Shows an add-game form. The save button is enabled and restyled only while the text box is
 * non-empty. Saving with text shows a success toast and closes the screen, and the entered text is
 * not stored or sent by this code.
 */
package com.melrivex.majiabao.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrivex.majiabao.R;
import com.melrivex.majiabao.common.base.BaseActivity;

public class VestAddGameActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_save;
    private EditText edit_text;

    @Override
    public int initContentView() {
        return R.layout.activity_add_game_vest;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.imgV_back).setOnClickListener(this);
        tv_save = findViewById(R.id.tv_save);
        edit_text = findViewById(R.id.edit_text);
    }

    @Override
    public void initData() {
        super.initData();
        tv_save.setOnClickListener(this);
        // The save button starts with whatever enabled state the layout gives it, and this watcher
        // updates it only after the text first changes.
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)){
                    tv_save.setEnabled(false);
                    tv_save.setBackgroundResource(R.drawable.bg_game_un_select_vest);
                }else {
                    tv_save.setEnabled(true);
                    tv_save.setBackgroundResource(R.drawable.bg_game_select_vest);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgV_back) {
            finish();
        } else if (id == R.id.tv_save) {
            // Checks the text again on click, so an empty box shows a warning even if the button
            // is still enabled at that moment.
            if (TextUtils.isEmpty(edit_text.getText().toString())) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Shows the success toast and closes the screen. Nothing else happens with the
                // text.
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
