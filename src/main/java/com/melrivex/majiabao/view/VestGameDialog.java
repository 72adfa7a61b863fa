/*
 * Builds and shows the app's modal dialogs from one Context: a text-input box, a timed chat-room
 * invite, a memory post with an image picker, another user's star profile, a close confirmation
 * and a bottom action sheet. Each show method creates a new Dialog and stores it in the shared
 * dialog field. It then inflates a layout, stretches it to the display width, wires the buttons,
 * sets gravity and animation, and calls show. dismissDialog and getDialog act only on the most
 * recently created dialog. Results reach the caller through UpdateListener or View.OnClickListener
 * callbacks, and some buttons leave closing the dialog to that caller.
 */
package com.melrivex.majiabao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.melrivex.majiabao.R;
import com.melrivex.majiabao.activity.ChatRoomActivity;
import com.melrivex.majiabao.adapter.MeetAdapter;
import com.melrivex.majiabao.bean.BubblesBean;
import com.melrivex.majiabao.common.activity.VestComplainActivity;
import com.melrivex.majiabao.common.utils.DpPxConversion;
import com.melrivex.majiabao.common.utils.SystemUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * One instance is tied to the Context it is built with. That Context inflates layouts, shows
 * toasts and starts activities, and showonLineDialog also casts it to Activity.
 */
public class VestGameDialog {

    /**
     * Delivers a string back to the caller. In this code it carries entered text, or an empty
     * string when a button only needs to signal that it was pressed (pick image, chat).
     */
    public interface UpdateListener {
        void getMessage(String msg);
    }

    public interface SelectListener {
        void getIndex(int index,boolean isInSwitch);
    }

    private Context context;
    /**
     * Replaced by every show method, so after a second dialog is opened the first can no longer be
     * closed through dismissDialog.
     */
    private Dialog dialog;
    private String message;
    /**
     * Set only by fabuMyMemoryDialog and null before that, so getImageView returns null until that
     * dialog has been shown.
     */
    private ImageView imgV_fabu_photo;

    /**
     * Parallel to photo_list: showOtherStarDialog uses one index into both, taking the label from
     * here and the background from there. Both hold 12 entries, so that index must be 0 to 11 or
     * the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String[] classNames = new String[]{"此时此刻","句子","暗恋","衰","前任","剧","好嗨呀","房","故事","惊喜","孤独","音乐"};
    private int[] photo_list = new int[]{R.mipmap.icon_star_1,R.mipmap.icon_star_2,R.mipmap.icon_star_3,
            R.mipmap.icon_star_4,R.mipmap.icon_star_5,R.mipmap.icon_star_6,R.mipmap.icon_star_7,R.mipmap.icon_star_8,
            R.mipmap.icon_star_9,R.mipmap.icon_star_10,R.mipmap.icon_star_11,R.mipmap.icon_star_12};

    public VestGameDialog(Context context) {
        this.context = context;
    }

    /**
     * 输入内容的对话框
     */
    public void showonLineDialog(UpdateListener updateListener){
        // Back and outside touches are both disabled, so the close button or a non-empty confirm
        // are the only ways out.
        dialog = new Dialog(context, R.style.dialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.item_send_qa_dialog_vest, null);
        // setContentView runs before getLayoutParams because a view inflated with a null root has
        // no layout params until it is attached. The later cast relies on the params the window's
        // parent assigns.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        // A transparent window background leaves only the inflated layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Unlike the other dialogs, the width comes from SystemUtils and needs an Activity, so a
        // non-Activity context throws ClassCastException here.
        lp.width = SystemUtils.getDisplayWidth((Activity)context);
        view.setLayoutParams(lp);

        EditText edt_content = view.findViewById(R.id.edt_content);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.img_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and keeps the dialog open. Otherwise the text is
                // handed to the listener first and the dialog closes afterwards.
                if(TextUtils.isEmpty(edt_content.getText())){
                    Toast.makeText(context,"请输入内容",Toast.LENGTH_SHORT).show();
                }else{
                    updateListener.getMessage(edt_content.getText().toString());
                    dismissDialog();
                }
            }
        });
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        dialog.show();
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }



    /**
     * 邀请匹配进入群聊的dialog
     * @param roomid
     * @param title
     * @param seconds
     * @param data
     */
    public void showInfoDialog(final String roomid, final String title, int seconds, List<BubblesBean> data){

        // Non-cancelable invite. Give-up only closes it, while the hi button opens
        // ChatRoomActivity for roomid and title and then closes it.
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_photo_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(lp);

        view.findViewById(R.id.tv_dialog_gave_up).setOnClickListener(view1 -> {
            dismissDialog();
        });
        TextView img_dialog_hi = view.findViewById(R.id.img_dialog_hi);

        img_dialog_hi.setOnClickListener(view1 -> {

            Intent intent = new Intent(context, ChatRoomActivity.class);
            // ChatRoomActivity reads these two extra keys, so renaming either key here must be
            // matched there.
            intent.putExtra("room_id",roomid);
            intent.putExtra("title",title);
            context.startActivity(intent);
            dismissDialog();
        });


        TextView tv_count = view.findViewById(R.id.tv_count);
        // Shows the member count as the list size followed by 人, for example 3 entries give "3人".
        // A null list throws here.
        tv_count.setText(data.size()+"人");
        RecyclerView rcy_head = view.findViewById(R.id.rcy_head);
        MeetAdapter meetAdapter = new MeetAdapter();
        // The adapter is filled and bound before the horizontal LinearLayoutManager is set, and
        // the avatars are laid out once the dialog shows.
        meetAdapter.setNewData(data);
        meetAdapter.bindToRecyclerView(rcy_head);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_head.setLayoutManager(llm);
        rcy_head.setAdapter(meetAdapter);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_time = view.findViewById(R.id.tv_time);
        // The timer runs for seconds*1000 ms (int multiplication, so very large values overflow)
        // and ticks each second. A value of zero or below finishes at once and disables the join
        // button.
        new CountDownTimer(seconds*1000,1000) {
            // Each invite counts its own seconds, so an earlier timer still running leaves it alone.
            private int left = seconds;

            @Override
            public void onTick(long millisUntilFinished) {
                // The counter is decremented before display, so the first tick shows the starting
                // value: with 5 seconds it becomes 4 and "5" is shown. onFinish writes "0"
                // whatever the last tick showed.
                left--;
                tv_time.setText(String.valueOf(left+1));
            }

            @Override
            public void onFinish() {
                // After time runs out the hi button is disabled and restyled with the timeout
                // background and text, so it can no longer start the chat room.
                img_dialog_hi.setEnabled(false);
                img_dialog_hi.setBackgroundResource(R.drawable.bg_dialog_meet_out_time_vest);
                img_dialog_hi.setText("已超时");
                tv_time.setText("0");
            }
        }.start();
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        this.dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        this.dialog.show();
    }



    /**
     * 发布回忆对话框
     */
    public void fabuMyMemoryDialog(UpdateListener listener,UpdateListener pickImageListener){
        // Non-cancelable dialog for posting a memory. It takes two listeners, one for the
        // submitted text and one that signals a request to pick an image.
        this.dialog = new Dialog(context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.item_fabu_my_memory_vest, null);
        this.dialog.setContentView(view);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(lp);

        imgV_fabu_photo = view.findViewById(R.id.imgV_fabu_photo);
        // The click only sends an empty string to pickImageListener. Loading the chosen picture is
        // up to the caller, who can reach this view through getImageView.
        imgV_fabu_photo.setOnClickListener(view1 -> {
            pickImageListener.getMessage("");
        });


        EditText et_content = view.findViewById(R.id.et_content);
        view.findViewById(R.id.tv_no).setOnClickListener(view1 -> {
            dismissDialog();
        });
        view.findViewById(R.id.tv_yes).setOnClickListener(view1 -> {
            String content = et_content.getText().toString();
            // An empty post shows a toast. A non-empty post goes to listener but the dialog stays
            // open, so the caller must call dismissDialog when it is done.
            if(TextUtils.isEmpty(content)){
                Toast.makeText(context,"请输入分享内容",Toast.LENGTH_SHORT).show();
            }else{
                listener.getMessage(content);
            }
        });
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        this.dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        this.dialog.show();
    }



    /**
     * 查看他人的星宿
     * @param index
     * @param avator
     * @param nickname
     * @param sex
     * @param starContent
     * @param age
     * @param uid
     * @param listener
     */
    public void showOtherStarDialog(int index, String avator, String nickname, String sex, String starContent, String age, String uid,UpdateListener listener) {
        // The only show method that is explicitly cancelable, by back press or an outside touch.
        this.dialog = new Dialog(this.context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_show_star, null);
        this.dialog.setContentView(view);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = this.context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(lp);

        CircleImageView iv_avator = view.findViewById(R.id.iv_avator);
        // Glide loads the avatar URL asynchronously into the circular view bound to this dialog's
        // context.
        Glide.with(context).load(avator).into(iv_avator);
        TextView tv_star = view.findViewById(R.id.tv_star);
        // index picks both the star label and its background. See the 12-entry limit on
        // classNames.
        tv_star.setText(this.classNames[index]);
        tv_star.setBackgroundResource(this.photo_list[index]);

        TextView tv_user_nickname = view.findViewById(R.id.tv_user_nickname);
        tv_user_nickname.setText(nickname);
        LinearLayout ll_sex_age = view.findViewById(R.id.ll_sex_age);
        ImageView img_sex = view.findViewById(R.id.img_sex);
        TextView tv_age = view.findViewById(R.id.tv_age);
        tv_age.setText(age);
        // Only the exact string "1" selects the male background, icon and blue age colour. Any
        // other value, null included, falls to the female styling because TextUtils.equals handles
        // null.
        if (TextUtils.equals(sex,"1")) {
            ll_sex_age.setBackgroundResource(R.drawable.bg_person_man_vest);
            img_sex.setImageResource(R.mipmap.icon_person_man);
            tv_age.setTextColor(this.context.getResources().getColor(R.color.color_3ac9ff));
        } else {
            ll_sex_age.setBackgroundResource(R.drawable.bg_person_woman_vest);
            img_sex.setImageResource(R.mipmap.icon_person_woman);
            tv_age.setTextColor(this.context.getResources().getColor(R.color.color_fe6060));
        }
        
        EditText et_content = view.findViewById(R.id.et_content);
        // The star text is placed in an EditText, so the user can change it, but nothing here
        // reads it back.
        et_content.setText(starContent);

        // Report opens VestComplainActivity with the target's uid under "toUid" and leaves this
        // dialog open behind it.
        view.findViewById(R.id.imgV_report).setOnClickListener(view1 -> {
            Intent intent = new Intent(context, VestComplainActivity.class);
            intent.putExtra("toUid",uid);
            context.startActivity(intent);
        });
        view.findViewById(R.id.tv_no).setOnClickListener(view1 -> {
            VestGameDialog.this.dismissDialog();
        });
        view.findViewById(R.id.tv_chat).setOnClickListener(view1 -> {
            // Chat only signals the caller with an empty string. The dialog is not closed here.
            listener.getMessage("");
        });
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        this.dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        this.dialog.show();
    }





    /**
     * 关闭确认对话框
     */
    public void showCloseDialog(View.OnClickListener listener){
        // Non-cancelable confirmation whose yes button runs the caller's listener directly, so
        // that listener decides whether to call dismissDialog. No closes it.
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.item_close_dialog_vest, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // Height is fixed at 130 dp, converted to pixels for the device density, instead of
        // wrapping the layout.
        lp.height = DpPxConversion.getInstance().dp2px(context,130f);
        view.setLayoutParams(lp);



        view.findViewById(R.id.tv_yes).setOnClickListener(listener);
        view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }



    /**
     * 底部弹出的操作dialog
     */
    public void showBottomDialog(String deststr, View.OnClickListener listener) {
        // Action sheet anchored to the bottom. Its cancelability is left at the Dialog default,
        // unlike the other show methods, which set it explicitly.
        this.dialog = new Dialog(this.context, R.style.BottomDialog_vest);
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_content_circle_mj, null);
        this.dialog.setContentView(inflate);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
        // Screen width minus 2 dp plus a 1 dp bottom margin leaves a thin gap at the sides and
        // bottom. On a 1080 px screen at density 3, that is 1074 px wide with a 3 px margin.
        layoutParams.width = this.context.getResources().getDisplayMetrics().widthPixels - DpPxConversion.getInstance().dp2px(this.context, 2.0f);
        layoutParams.bottomMargin = DpPxConversion.getInstance().dp2px(this.context, 1.0f);
        inflate.setLayoutParams(layoutParams);
        TextView textView = inflate.findViewById(R.id.tv_dialog_report);
        textView.setText(deststr);
        // The caller supplies both the label and the action of the main row. The sheet does not
        // close on that click unless the listener closes it.
        textView.setOnClickListener(listener);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel dismisses through the dialog field directly rather than dismissDialog, so
                // it acts on whichever dialog the field holds at click time.
                VestGameDialog.this.dialog.dismiss();
            }
        });
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        this.dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        this.dialog.show();
    }



    /**
     * Null until a show method has run. After that it is the last dialog created, whether or not
     * it is still showing.
     */
    public Dialog getDialog() {
        return this.dialog;
    }
    /**
     * Exposes the photo view from fabuMyMemoryDialog so the caller can put the picked image into
     * it.
     */
    public ImageView getImageView() {
        return this.imgV_fabu_photo;
    }

}
