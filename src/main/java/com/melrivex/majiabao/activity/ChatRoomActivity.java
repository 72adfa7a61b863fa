/*
 * Runs a chat room screen. It reads the room id and title from the launching intent, joins the
 * room on the server and, once the join succeeds, loads the room's members into a horizontal
 * avatar strip. Messages typed and sent from the keyboard are only added to the local message
 * list; no request is made for them. A soft-keyboard listener keeps the input box above the
 * keyboard. Back and report actions both go through the shared VestGameDialog.
 */
package com.melrivex.majiabao.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrivex.kahx.Api;
import cn.melrivex.kahx.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.melrivex.majiabao.R;
import com.melrivex.majiabao.adapter.RoomCommentAdapter;
import com.melrivex.majiabao.adapter.RoomHeadAdapter;
import com.melrivex.majiabao.bean.BubblesBean;
import com.melrivex.majiabao.common.activity.VestComplainActivity;
import com.melrivex.majiabao.common.base.BaseActivity;
import com.melrivex.ka.bean.BaseListBean;
import com.melrivex.majiabao.common.utils.DpPxConversion;
import com.melrivex.majiabao.common.utils.SoftKeyBoardListener;
import com.melrivex.majiabao.view.VestGameDialog;
import com.common.sns.bean.BaseBean;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * rcy_head shows room members as a horizontal strip, and rcy_msg lists the messages typed on
     * this screen.
     */
    private RecyclerView rcy_head, rcy_msg;
    private ImageView img_back, img_report;
    private EditText edt_content;
    private RoomCommentAdapter commentAdapter;
    private RoomHeadAdapter roomHeadAdapter;
    private TextView tv_title;
    /**
     * Created in initData and shared by the back key, the back button and the report button, so
     * those handlers need initData to have run first.
     */
    private VestGameDialog dialog;

    @Override
    public int initContentView() {
        return R.layout.activity_type_vest;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        edt_content = findViewById(R.id.edt_content);
        rcy_msg = findViewById(R.id.rcy_msg);
        rcy_head = findViewById(R.id.rcy_head);
        tv_title = findViewById(R.id.tv_title);
        img_report = findViewById(R.id.img_report);
    }

    @Override
    public void initData() {
        super.initData();

        // The dialog is built before any listener that uses it is attached.
        dialog = new VestGameDialog(this);

        roomId = getIntent().getStringExtra("room_id");
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        roomHeadAdapter = new RoomHeadAdapter();
        // Each adapter is bound to its RecyclerView before the layout manager is set, and
        // setAdapter is then called again with the same adapter.
        roomHeadAdapter.bindToRecyclerView(rcy_head);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(this);
        mlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_head.setLayoutManager(mlayoutManager);
        rcy_head.setAdapter(roomHeadAdapter);

        commentAdapter = new RoomCommentAdapter();
        commentAdapter.bindToRecyclerView(rcy_msg);
        rcy_msg.setLayoutManager(new LinearLayoutManager(this));
        rcy_msg.setAdapter(commentAdapter);
        img_back.setOnClickListener(this);
        img_report.setOnClickListener(this);
        // Only IME_ACTION_SEND with non-empty text adds a message. The listener returns true in
        // every case, so other editor actions are consumed here as well.
        edt_content.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (!TextUtils.isEmpty(edt_content.getText())) {
                    commentAdapter.addData(edt_content.getText().toString());
                    edt_content.getText().clear();
                    // Scrolls to the index of the last item. With one message the list has size 1,
                    // so it scrolls to position 0.
                    rcy_msg.smoothScrollToPosition(commentAdapter.getData().size() - 1);
                }
            }
            return true;
        });
        // Starts the join request, and getRoomMember runs only from its success path, so members
        // load after the room is joined.
        getJoinRoom(roomId);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                // The cast needs edt_content's parent to be a LinearLayout; any other parent type
                // throws ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edt_content.getLayoutParams();
                // Lifts the input box by the keyboard height plus 20dp. With an 800px keyboard on
                // a density-3 screen, 20dp is 60px, which gives a margin of 860px.
                params.bottomMargin = height + DpPxConversion.getInstance().dp2px(ChatRoomActivity.this, 20);
                edt_content.setLayoutParams(params);
            }

            @Override
            public void keyBoardHide(int height) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edt_content.getLayoutParams();
                // Restores the resting 20dp margin once the keyboard hides.
                params.bottomMargin = DpPxConversion.getInstance().dp2px(ChatRoomActivity.this, 20);
                edt_content.setLayoutParams(params);
            }
        });
    }

    /**
     * Set from the "room_id" intent extra in initData and used only for the join request.
     */
    String roomId;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is not called, so the default back handling is skipped
        // and the screen closes only when the close dialog is confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按下的如果是BACK
            dialog.showCloseDialog(view -> {
                dialog.dismissDialog();
                finish();
            });
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            dialog.showCloseDialog(view1 -> {
                dialog.dismissDialog();
                finish();
            });
        } else if (view.getId() == R.id.img_report) {
            // Opens a bottom sheet with one report entry. Choosing it starts VestComplainActivity
            // with a fixed "toUid" extra and then dismisses the sheet.
            dialog.showBottomDialog("举报", view1 -> {
                Intent complainIntent =new Intent(ChatRoomActivity.this, VestComplainActivity.class);
                complainIntent.putExtra("toUid", "1234567");
                startActivity(complainIntent);
                dialog.dismissDialog();
            });
            // 举报
        }
    }

    //房间成员
    private void getRoomMember(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", id);
        // The response arrives as a JSON string that is parsed into a list envelope of
        // BubblesBean. Only code "0" replaces the avatar strip. A failed request or another code
        // leaves the strip unchanged.
        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson jsonUtil = new Gson();
                Type type = new TypeToken<BaseListBean<BubblesBean>>() {
                }.getType();
                BaseListBean<BubblesBean> bean = jsonUtil.fromJson((String) data, type);
                if ("0".equals(bean.getCode())) {
                    roomHeadAdapter.setNewData(bean.getData().getList());
                }
            }

            @Override
            public void onFail(Object data) {
            }
        }, "post", params, "api/Third.Xiuzi/barrage");
    }


    //加入房间
    private void getJoinRoom(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", id);
        // Code "0" in the response counts as a successful join and starts the member request with
        // the same room id. Any other result stops the chain, so no members are shown.
        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson jsonUtil = new Gson();
                Type type = new TypeToken<BaseBean<BubblesBean>>() {
                }.getType();
                BaseBean<BubblesBean> bean = jsonUtil.fromJson((String) data, type);
                if ("0".equals(bean.getCode())) {
                    getRoomMember(id);
                }
            }

            @Override
            public void onFail(Object data) {
            }
        }, "post", params, "api/Third.Nangua/join_room");
    }

}
