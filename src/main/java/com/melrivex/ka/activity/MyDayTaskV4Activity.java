/*
 * Shows a task screen with two task lists and, for userType "1" only, a sign-in grid with a
 * sign-in button. initData reads userType and builds the matching adapter pair, and initView then
 * sets up or hides the sign-in section. onResume and the "to_refresh_task_v4" event reload the
 * tasks through two chained requests to the taskV4 endpoint: cate "0" fills the new-task list,
 * then cate "1" fills the daily list. Tapping a task's go button either reports the task when its
 * status is "1" or, when its status is "0", opens the screen that completes it. Signing in goes
 * through a dialog and a server post, then the grid and button state are reloaded.
 */
package com.melrivex.ka.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.melrivex.kahx.Api;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import cn.melrivex.kahx.HttpCallback;
import cn.melrivex.kahx.Prefs;
import com.google.gson.reflect.TypeToken;

import com.melrivex.ka.R;
import com.melrivex.ka.adapter.FemaleTaskV4Adapter;
import com.melrivex.ka.adapter.MaleTaskV4Adapter;
import com.melrivex.ka.adapter.SignInDayAdapter;
import com.melrivex.ka.base.BaseActivity;
import com.melrivex.ka.bean.BaseListBean;
import com.melrivex.ka.bean.EventBusBean;
import com.melrivex.ka.bean.ListBean;
import com.melrivex.ka.bean.SignInBean;
import com.melrivex.ka.bean.TaskV4Bean;
import com.melrivex.ka.utils.ToastUtils;
import com.melrivex.ka.view.NoAutoSlideScrollView;
import com.melrivex.ka.view.SignInDialog;
import com.common.sns.bean.BaseBean;
import com.common.sns.view.MediumBoldTextView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDayTaskV4Activity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title_name)
    MediumBoldTextView tvTitleName;
    @BindView(R.id.tv_signin_nums)
    MediumBoldTextView tvSigninNums;
    @BindView(R.id.tv_signin)
    TextView tvSignin;
    @BindView(R.id.ll_signin_top)
    LinearLayout llSigninTop;
    @BindView(R.id.rcy_signin)
    RecyclerView rcySignin;
    @BindView(R.id.recyclerView_new)
    RecyclerView recyclerViewNew;
    @BindView(R.id.rlly_signin)
    RelativeLayout rllySignin;
    @BindView(R.id.recyclerView_day)
    RecyclerView recyclerViewDay;
    @BindView(R.id.scroll_view)
    NoAutoSlideScrollView scrollView;


    /**
     * "1", which is also the default when nothing is stored, selects the male adapters and the
     * sign-in section; any other value selects the female adapters and hides sign-in.
     */
    private String userType;

    /**
     * signInAdapter and signInDialog are created only when userType is "1"; other code reaches
     * them only after loadSignInList succeeds or through signInBean, which stays null for other
     * users.
     */
    private SignInDayAdapter signInAdapter;
    /**
     * Holds the last sign-in state from a code "0" response; it is null until one arrives, and the
     * sign-in button does nothing while it is null.
     */
    private SignInBean signInBean;
    private SignInDialog signInDialog;
    /**
     * Only one pair of task adapters is created, chosen by userType; the other pair stays null, so
     * every use sits behind the same userType check.
     */
    private MaleTaskV4Adapter maleDayTaskAdapter;
    private MaleTaskV4Adapter maleNewTaskAdapter;
    private FemaleTaskV4Adapter femaleDayTaskAdapter;
    private FemaleTaskV4Adapter femaleNewTaskAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_day_task_v1;
    }

    @Override
    public void initData() {
        super.initData();

        // initView also branches on userType, so it relies on this assignment having already run.
        userType = Prefs.getInstance().getString("userType", "1");
        ivBack.setOnClickListener(this);
        initRecyclerViews();
    }

    @Override
    public void initView() {
        super.initView();

        // For userType "1" the sign-in block is shown, its dialog, adapter and grid are built, and
        // loadSignInList then fills them; otherwise the block is hidden and none of these objects
        // exist.
        if (userType.equals("1")) {
            signInDialog = new SignInDialog(this);
            rllySignin.setVisibility(View.VISIBLE);
            signInAdapter = new SignInDayAdapter();
            // Seven columns, so the day entries wrap into rows of seven.
            rcySignin.setLayoutManager(new GridLayoutManager(this, 7));
            rcySignin.setAdapter(signInAdapter);
            signInAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SignInBean.SignInDayBean item = (SignInBean.SignInDayBean) adapter.getData().get(position);
                    // Only a day that is not yet signed and is marked receivable today opens the
                    // dialog; taps on other days are ignored.
                    if (!item.isIs_sign() && item.isIs_today_receive()) {
                        signInDialog.sign(item, new SignInDialog.OnSignInListener() {
                            @Override
                            public void getMessage(String string) {
                                // The dialog's string is not used; confirming simply submits the
                                // sign-in and closes the dialog.
                                submitSignIn();
                                signInDialog.dismiss();
                            }
                        });
                    }
                }
            });
            loadSignInList();
        } else {
            rllySignin.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the main thread for any String posted on EventBus, but only the "to_refresh_task_v4"
     * message triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshV4(String message) {
        if (message.equals("to_refresh_task_v4")) {
            loadTaskList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads both task lists each time the screen comes back to the foreground, so status
        // changes made on screens opened from here are picked up.
        loadTaskList();
    }

    private void initRecyclerViews() {
        // The sign-in button listener is set for every userType; for users other than "1"
        // signInBean stays null, so onClick ignores the tap.
        tvSignin.setOnClickListener(this);
        if (userType.equals("1")) {
            maleNewTaskAdapter = new MaleTaskV4Adapter();
            maleDayTaskAdapter = new MaleTaskV4Adapter();
            recyclerViewDay.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewDay.setAdapter(maleDayTaskAdapter);
            // The handlers read rows from the field adapters rather than from the adapter
            // argument, so each lambda stays tied to its own list.
            maleDayTaskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                handleDayTaskClick(adapter, view, position);
            });
            recyclerViewNew.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewNew.setAdapter(maleNewTaskAdapter);
            maleNewTaskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                handleNewTaskClick(adapter, view, position);
            });
        } else {
            femaleNewTaskAdapter = new FemaleTaskV4Adapter();
            femaleDayTaskAdapter = new FemaleTaskV4Adapter();
            recyclerViewDay.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewDay.setAdapter(femaleDayTaskAdapter);
            femaleDayTaskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                handleFemaleDayTaskClick(adapter, view, position);
            });
            recyclerViewNew.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewNew.setAdapter(femaleNewTaskAdapter);
            femaleNewTaskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                handleFemaleNewTaskClick(adapter, view, position);
            });
        }
    }

    /**
     * Only the go button reacts. Status "1" reports the task type and reloads the lists, status
     * "0" starts the task, and any other status does nothing.
     */
    private void handleDayTaskClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_go) {
            if (maleDayTaskAdapter.getData().get(position).getStatus().equals("1")) {
                reportTaskPopup(maleDayTaskAdapter.getData().get(position).getType());
            } else if (maleDayTaskAdapter.getData().get(position).getStatus().equals("0")) {
                // Tab tasks post a navigation message on EventBus and close this screen; the
                // invite task opens ShareFriendActivity on top and keeps this screen open.
                switch (maleDayTaskAdapter.getData().get(position).getType()) {
                    case "taskv4_man_hi":
                        EventBus.getDefault().post("to_home_home");
                        finish();
                        break;
                    case "taskv4_man_match":
                        EventBus.getDefault().post("to_home_match");
                        finish();
                        break;
                    case "taskv4_man_call":
                        EventBus.getDefault().post("to_home_message");
                        finish();
                        break;
                    case "taskv4_man_ad":
                        break;
                    case "taskv4_man_msg":
                        EventBus.getDefault().post("to_home_message");
                        finish();
                        break;
                    case "taskv4_invite":
                        startActivity(new Intent(MyDayTaskV4Activity.this, ShareFriendActivity.class));
                        break;
                }
            }
        }
    }

    /**
     * Uses the same status split as the daily list; every new-user task type here opens another
     * activity and keeps this screen, so onResume reloads the lists when the user returns.
     */
    private void handleNewTaskClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_go) {
            if (maleNewTaskAdapter.getData().get(position).getStatus().equals("1")) {
                reportTaskPopup(maleNewTaskAdapter.getData().get(position).getType());
            } else if (maleNewTaskAdapter.getData().get(position).getStatus().equals("0")) {
                switch (maleNewTaskAdapter.getData().get(position).getType()) {
                    case "taskv4_man_avatar":
                        startActivity(new Intent(MyDayTaskV4Activity.this, EditPersonDataActivity.class));
                        break;
                    case "taskv4_man_moments":
                        startActivity(new Intent(MyDayTaskV4Activity.this, AddMomentActivity.class));
                        break;
                    case "taskv4_man_album":
                        startActivity(new Intent(MyDayTaskV4Activity.this, EditPersonDataActivity.class));
                        break;
                    case "taskv4_man_info":
                        startActivity(new Intent(MyDayTaskV4Activity.this, EditPersonDataActivity.class));
                        break;
                    case "taskv4_man_idcard":
                        startActivity(new Intent(MyDayTaskV4Activity.this, MyAuthCenterActivity.class));
                        break;
                }
            }
        }
    }

    /**
     * Female daily tasks follow the male daily pattern, except that the moments task opens
     * AddMomentActivity instead of switching tabs.
     */
    private void handleFemaleDayTaskClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_go) {
            if (femaleDayTaskAdapter.getData().get(position).getStatus().equals("1")) {
                reportTaskPopup(femaleDayTaskAdapter.getData().get(position).getType());
            } else if (femaleDayTaskAdapter.getData().get(position).getStatus().equals("0")) {
                switch (femaleDayTaskAdapter.getData().get(position).getType()) {
                    case "taskv4_woman_moments":
                        startActivity(new Intent(MyDayTaskV4Activity.this, AddMomentActivity.class));
                        break;
                    case "taskv4_woman_hi":
                        EventBus.getDefault().post("to_home_home");
                        finish();
                        break;
                    case "taskv4_woman_match":
                        EventBus.getDefault().post("to_home_match");
                        finish();
                        break;
                    case "taskv4_woman_call":
                        EventBus.getDefault().post("to_home_message");
                        finish();
                        break;
                    case "taskv4_woman_ad":
                        break;
                    case "taskv4_woman_msg":
                        EventBus.getDefault().post("to_home_message");
                        finish();
                        break;
                    case "taskv4_invite":
                        startActivity(new Intent(MyDayTaskV4Activity.this, ShareFriendActivity.class));
                        break;
                }
            }
        }
    }

    /**
     * The avatar, voice, album and info tasks all open EditPersonDataActivity; the custom task
     * opens AddSayHiActivity and the idcard task opens MyAuthCenterActivity.
     */
    private void handleFemaleNewTaskClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_go) {
            if (femaleNewTaskAdapter.getData().get(position).getStatus().equals("1")) {
                reportTaskPopup(femaleNewTaskAdapter.getData().get(position).getType());
            } else if (femaleNewTaskAdapter.getData().get(position).getStatus().equals("0")) {
                switch (femaleNewTaskAdapter.getData().get(position).getType()) {
                    case "taskv4_woman_avatar":
                        startActivity(new Intent(MyDayTaskV4Activity.this, EditPersonDataActivity.class));
                        System.out.println("sssssssss2");
                        break;
                    case "taskv4_woman_voice":
                        startActivity(new Intent(MyDayTaskV4Activity.this, EditPersonDataActivity.class));
                        break;
                    case "taskv4_woman_album":
                        startActivity(new Intent(MyDayTaskV4Activity.this, EditPersonDataActivity.class));
                        System.out.println("sssssssss2");
                        break;
                    case "taskv4_woman_info":
                        startActivity(new Intent(MyDayTaskV4Activity.this, EditPersonDataActivity.class));
                        System.out.println("sssssssss2");
                        break;
                    case "taskv4_woman_custom":
                        startActivity(new Intent(MyDayTaskV4Activity.this, AddSayHiActivity.class));
                        break;
                    case "taskv4_woman_idcard":
                        startActivity(new Intent(MyDayTaskV4Activity.this, MyAuthCenterActivity.class));
                        break;
                }
            }
        }
    }

    /**
     * Sends the task type to the taskpopoupv4 endpoint. A code "0" response reloads both lists so
     * the task's new status shows; any other code toasts the server message. A null body or a
     * failed request only hides the loading state.
     */
    private void reportTaskPopup(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object data) {
                hideLoading();
            }

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                if (data != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<Object>>() {
                    }.getType();
                    BaseBean baseBean = gson.fromJson((String) data, type);
                    if ("0".equals(baseBean.getCode())) {
                        loadTaskList();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), baseBean.getMsg());
                    }
                }
            }
        }, "get", map, "api/User.Info/taskpopoupv4");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_signin:
                // Skipped until sign-in data has loaded, and also while today is already signed.
                if (signInBean != null && !signInBean.isIs_day_sgin()) {
                    // The list index is continuous_sign_day. With 3 consecutive days, index 3, the
                    // fourth entry, is passed to the dialog.
                    SignInBean.SignInDayBean item = signInBean.getList().get(Integer.valueOf(signInBean.getContinuous_sign_day()));
                    signInDialog.sign(item, new SignInDialog.OnSignInListener() {
                        @Override
                        public void getMessage(String string) {
                            submitSignIn();
                            signInDialog.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts an empty request to the integral endpoint. On success the server message is toasted
     * whatever its code, an event is tracked, "to_refresh_mine" is posted, and the sign-in list is
     * reloaded so the grid and button reflect the new state. A failure is ignored.
     */
    private void submitSignIn() {
        HashMap<String, String> map = new HashMap<>();
        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<Object>>() {
                }.getType();
                BaseBean baseBean = gson.fromJson((String) data, type);
                Api.getInstance().trackEvent("signedComplete");
                Toast.makeText(MyDayTaskV4Activity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post("to_refresh_mine");
                loadSignInList();
            }

            @Override
            public void onFail(Object data) {

            }
        }, "post", map, "api/User.Info/integral");
    }

    /**
     * Fetches the sign-in state. Only a code "0" response replaces signInBean and updates the
     * grid, label and button; any other code, or a failure, leaves the previous state on screen.
     */
    private void loadSignInList() {
        HashMap<String, String> map = new HashMap<>();
        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<SignInBean>>() {
                }.getType();
                BaseBean<SignInBean> baseBean = gson.fromJson((String) data, type);
                if ("0".equals(baseBean.getCode())) {
                    signInBean = baseBean.getData();
                    signInAdapter.setNewData(signInBean.getList());
                    // The label reads "consecutive sign-in N days", for example 连续签到3天 when the
                    // count is 3.
                    tvSigninNums.setText("连续签到" + signInBean.getContinuous_sign_day() + "天");
                    // When today is already signed, the button is disabled, reads 已签到 (signed in)
                    // and a coupon-count refresh is broadcast. Otherwise the button is enabled and
                    // reads 马上签到 (sign in now).
                    if (signInBean.isIs_day_sgin()) {
                        tvSignin.setBackgroundResource(R.drawable.bg_signin_task);
                        tvSignin.setEnabled(false);
                        tvSignin.setText("已签到");
                        refreshCouponCount();
                    } else {
                        tvSignin.setBackgroundResource(R.drawable.bg_signin_task_un);
                        tvSignin.setEnabled(true);
                        tvSignin.setText("马上签到");
                    }
                }
            }

            @Override
            public void onFail(Object data) {

            }
        }, "post", map, "api/User.Info/signinListV2");
    }

    private void refreshCouponCount() {
        // Posts an EventBusBean rather than a plain String, so only subscribers for that type
        // receive it; refreshV4 here takes a String and does not.
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setMessage("refreshCouponCount");
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * First of two chained requests. Cate "0" fills the new-task list, and loadDayTaskList is
     * called on both success and failure, so the daily list still loads when this request fails.
     */
    private void loadTaskList() {
        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object data) {
                hideLoading();
                loadDayTaskList();
            }

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                if (data != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseListBean<TaskV4Bean>>() {
                    }.getType();
                    BaseListBean<TaskV4Bean> baseBean = gson.fromJson((String) data, type);
                    if ("0".equals(baseBean.getCode())) {
                        ListBean<TaskV4Bean> taskBean = baseBean.getData();
                        if (taskBean != null) {
                            List<TaskV4Bean> taskList = taskBean.getList();
                            // A null or empty list leaves the adapter's previous rows in place
                            // instead of clearing them.
                            if (taskList != null && !taskList.isEmpty()) {
                                if (userType.equals("1")) {
                                    maleNewTaskAdapter.setNewData(taskList);
                                } else {
                                    femaleNewTaskAdapter.setNewData(taskList);
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), baseBean.getMsg());
                    }
                }
                // Runs after the whole success branch, including a non-zero code or a null body,
                // so the chain always continues.
                loadDayTaskList();
            }
        }, "get", buildTaskParams("0"), "api/User.Info/taskV4");
    }

    /**
     * Second and last request of the chain, using cate "1"; its parsing, error toast and
     * empty-list rule match loadTaskList.
     */
    private void loadDayTaskList() {
        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object data) {
                hideLoading();
            }

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                if (data != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseListBean<TaskV4Bean>>() {
                    }.getType();
                    BaseListBean<TaskV4Bean> baseBean = gson.fromJson((String) data, type);
                    if ("0".equals(baseBean.getCode())) {
                        ListBean<TaskV4Bean> taskBean = baseBean.getData();
                        if (taskBean != null) {
                            List<TaskV4Bean> taskList = taskBean.getList();
                            if (taskList != null && !taskList.isEmpty()) {
                                if (userType.equals("1")) {
                                    maleDayTaskAdapter.setNewData(taskList);
                                } else {
                                    femaleDayTaskAdapter.setNewData(taskList);
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), baseBean.getMsg());
                    }
                }
            }
        }, "get", buildTaskParams("1"), "api/User.Info/taskV4");
    }

    // cate "0" loads the new-user tasks, "1" the daily tasks
    private HashMap<String, String> buildTaskParams(String cate) {
        // Both task requests send the same fixed _request_id and _rows values; only cate differs
        // between them.
        HashMap<String, String> map = new HashMap<>();
        map.put("_request_id", "0");
        map.put("_rows", "20");
        map.put("cate", cate);
        return map;
    }


}
