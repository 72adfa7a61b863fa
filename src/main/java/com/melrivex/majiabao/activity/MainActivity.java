/*
 * Acts as the main tabbed shell. A RadioGroup picks one of five fragments, which are hidden and
 * shown inside the content frame instead of being replaced. The stored "home_game_url" preference
 * decides which tab is visible and selected at start, and initFragment uses the same check so the
 * first fragment matches the checked tab. On creation the activity registers with the websocket
 * helper and fetches the user's profile. On destroy it unregisters. Pressing back twice within two
 * seconds sends the user to the home screen.
 */
package com.melrivex.majiabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.melrivex.kahx.Api;
import cn.melrivex.kahx.HttpCallback;
import cn.melrivex.kahx.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.melrivex.majiabao.R;
import com.melrivex.majiabao.chat.fragment.VestChatFragment;
import com.melrivex.majiabao.common.base.BaseActivity;
import com.common.sns.bean.BaseBean;
import com.melrivex.majiabao.common.base.BaseFragment;
import com.melrivex.majiabao.common.bean.UserInfoBean;
import com.melrivex.majiabao.common.socket.RxWebSocketUtils;
import com.melrivex.majiabao.common.utils.UserInfoUtils;
import com.melrivex.majiabao.fragment.VestHomeFragment;
import com.melrivex.majiabao.mine.fragment.VestMineFragment;
import com.melrivex.majiabao.moment.fragment.VestMomentFragment;
import com.melrivex.majiabao.nearby.fragment.VestNearbyFragment;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    //标签
    RadioButton radioButtonOne;
    RadioButton radioButtonTwo;
    RadioGroup radioGroup;

    //Fragment
    FrameLayout content;

    //底部背景
    View bottom_bg_view;

    //各个fragment
    private VestHomeFragment homeFragment;
    private VestNearbyFragment nearbyFragment;
    private VestMomentFragment momentFragment;
    private VestChatFragment msgFragment;
    private VestMineFragment mineFragment;

    /**
     * This fragment is the one currently showing. switchFragment hides it before showing the next
     * one, so it must be set by initFragment before any tab switch.
     */
    private BaseFragment currentFragment;

    private FragmentManager manager;
    /**
     * Reassigned for each switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;

    //退出时间
    private long exitTime = 0;

    @Override
    public int initContentView() {
        return R.layout.activity_main_vest;
    }

    @Override
    public void initView() {
        super.initView();
        // bindViews runs before initFragment, so the radio buttons exist when the starting
        // fragment is chosen.
        bindViews();
        initFragment();
    }

    //获取用户信息
    private void getUserInfo() {
        // The response arrives as a JSON string that is parsed into a BaseBean of UserInfoBean.
        // The profile is saved through UserInfoUtils only when the code is "0". A failed request
        // saves nothing.
        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson jsonUtil = new Gson();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> infoBean = jsonUtil.fromJson((String) result, type);
                if ("0".equals(infoBean.getCode())) {
                    UserInfoBean userInfoBean = infoBean.getData();
                    UserInfoUtils.getInstance().saveUserInfo(userInfoBean);
                }
            }

            @Override
            public void onFail(Object data) {

            }
        }, "post", initParams(), "api/User.Info/getInfo");
    }


    private HashMap<String, String> initParams() {
        // Sends the uid stored under "user_uid" as "to_uid", so the profile fetched belongs to
        // that stored user.
        String uid = Prefs.getInstance().getString("user_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        return params;
    }

    @Override
    public void initData() {
        super.initData();
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the websocket helper when the activity is created. onDestroy unregisters
        // it.
        RxWebSocketUtils.getInstance().register(this);
        getUserInfo();
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour, so back never finishes this activity.
        backHome();
    }

    //返回桌面
    public void backHome() {
        // Works as a two-second double-press window. If the last toast was shown 1500 ms ago, the
        // second branch runs. If it was shown 2500 ms ago, the toast shows again and the timer
        // restarts.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次将回到桌面", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Launches the launcher's home intent, which puts the app in the background while the
            // activity stays alive.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    //设置各view
    private void bindViews() {
        content = findViewById(R.id.content);
        bottom_bg_view = findViewById(R.id.bottom_bg_view);
        radioGroup = findViewById(R.id.bottom_rg);
        radioButtonOne = findViewById(R.id.rbt_one);
        radioButtonTwo = findViewById(R.id.rbt_two);
        // A stored value of "0", which is also the default when the key is absent, hides the first
        // tab and selects the second one.
        String gameUrl = Prefs.getInstance().getString("home_game_url", "0");
        if (!gameUrl.equals("0")) {
            radioButtonOne.setVisibility(View.VISIBLE);
            radioButtonOne.setChecked(true);
        } else {
            radioButtonOne.setVisibility(View.GONE);
            radioButtonTwo.setVisibility(View.VISIBLE);
            radioButtonTwo.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    //监听事件
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each fragment is created on the first tap of its tab and reused afterwards, so its
            // state lasts across tab switches.
            if (checkedId == R.id.rbt_one) {
                if (homeFragment == null) {
                    homeFragment = new VestHomeFragment();
                }
                switchFragment(homeFragment);
            } else if (checkedId == R.id.rbt_two) {
                if (nearbyFragment == null) {
                    nearbyFragment = new VestNearbyFragment();
                }
                switchFragment(nearbyFragment);
            } else if (checkedId == R.id.rbt_three) {
                if (momentFragment == null) {
                    momentFragment = new VestMomentFragment();
                }
                switchFragment(momentFragment);
            } else if (checkedId == R.id.rbt_four) {
                if (msgFragment == null) {
                    msgFragment = new VestChatFragment();
                }
                switchFragment(msgFragment);
            } else if (checkedId == R.id.rbt_five) {
                if (mineFragment == null) {
                    mineFragment = new VestMineFragment();
                }
                switchFragment(mineFragment);
            }
        }
    };

    //切换Fragment
    private void switchFragment(BaseFragment fragment) {
        // Does nothing when no fragment is current, when the target is null, or when the target is
        // already showing.
        if (currentFragment != null && fragment != null)
            if (currentFragment != fragment) {
                transaction = manager.beginTransaction();

                if (transaction != null) {
                    if (!fragment.isAdded()) {
                        // On first display the fragment is added with its class name as the tag.
                        // initFragment relies on these tags to find the fragments again after the
                        // activity is recreated.
                        transaction.hide(currentFragment).add(R.id.content, fragment, fragment.getClass().getName()).show(fragment).commitAllowingStateLoss();
                    } else {
                        // commitAllowingStateLoss lets a switch commit even after the state has
                        // been saved, but such a switch may be missing when the activity is
                        // restored.
                        transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
                    }
                    currentFragment = fragment;
                }
            }
    }

    //第一次加载设置默认值
    private void initFragment() {
        // Adds the starting fragment and sets currentFragment, which switchFragment needs. It uses
        // the same "home_game_url" check as bindViews so the checked tab matches the visible
        // fragment. After a recreation the fragments the system restored are taken back by their
        // tags and the one that was showing stays current, so no second starting fragment is added.
        manager = getSupportFragmentManager();
        homeFragment = (VestHomeFragment) manager.findFragmentByTag(VestHomeFragment.class.getName());
        nearbyFragment = (VestNearbyFragment) manager.findFragmentByTag(VestNearbyFragment.class.getName());
        momentFragment = (VestMomentFragment) manager.findFragmentByTag(VestMomentFragment.class.getName());
        msgFragment = (VestChatFragment) manager.findFragmentByTag(VestChatFragment.class.getName());
        mineFragment = (VestMineFragment) manager.findFragmentByTag(VestMineFragment.class.getName());
        // If more than one restored fragment is not hidden, the last one in this array order
        // becomes current.
        for (BaseFragment fragment : new BaseFragment[]{homeFragment, nearbyFragment, momentFragment, msgFragment, mineFragment}) {
            if (fragment != null && !fragment.isHidden()) {
                currentFragment = fragment;
            }
        }
        if (currentFragment != null) {
            return;
        }
        transaction = manager.beginTransaction();
        String gameUrl = Prefs.getInstance().getString("home_game_url", "0");
        if (!gameUrl.equals("0")) {
            homeFragment = new VestHomeFragment();
            // The starting fragment is tagged with its class name, the same way switchFragment
            // tags fragments.
            transaction.add(R.id.content, homeFragment, VestHomeFragment.class.getName()).show(homeFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = homeFragment;
        } else {
            nearbyFragment = new VestNearbyFragment();
            transaction.add(R.id.content, nearbyFragment, VestNearbyFragment.class.getName()).show(nearbyFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = nearbyFragment;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        RxWebSocketUtils.getInstance().unregister();
    }
}
