/*
 * Drives the daily-task screen against the stub server, either as a male user (1001, type 1) or as
 * a female user (1002, type 2), and waits on the main looper for the replies. start seeds the user
 * and registers this class on EventBus before the activity is built, so events posted during setup
 * are caught; it then waits until both task lists have rows, and tearDown undoes all three steps.
 * Reloads are detected by identity: a new data list object on the adapter means the screen fetched
 * again.
 */
package com.melrivex.ka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import cn.melrivex.kahx.Prefs;

import com.melrivex.ka.R;
import com.melrivex.ka.adapter.FemaleTaskV4Adapter;
import com.melrivex.ka.adapter.MaleTaskV4Adapter;
import com.melrivex.ka.bean.EventBusBean;
import com.melrivex.majiabao.Backend;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDayTaskV4ActivityTest {

    private final List<Object> events = new ArrayList<>();
    private ActivityController<MyDayTaskV4Activity> controller;

    /**
     * Subscribing to Object receives every event posted on the default bus. EventBusBean wrappers
     * are stored as their message, so tests can look for plain strings such as to_refresh_mine.
     */
    @Subscribe
    public void record(Object event) {
        events.add(event instanceof EventBusBean ? ((EventBusBean) event).getMessage() : event);
    }

    private MyDayTaskV4Activity start(String uid, String userType) throws Exception {
        Backend.start(uid, userType);
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(MyDayTaskV4Activity.class).setup();
        MyDayTaskV4Activity activity = controller.get();
        Backend.await(() -> activity.recyclerViewNew.getAdapter().getItemCount() > 0
                && activity.recyclerViewDay.getAdapter().getItemCount() > 0);
        return activity;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The late-reply test already destroys the activity while building it, so destroy runs
        // only for activities that are still alive.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
        Backend.stop();
    }

    /**
     * A RecyclerView has no view holders until it is measured and laid out, and without them
     * findViewHolderForAdapterPosition returns null and itemView throws; 1080 by 4000 px covers
     * the rows these tests touch.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Tests compare the returned list by identity (assertSame, !=) to tell whether the adapter
     * received a new list.
     */
    private static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?>) list.getAdapter()).getData();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void taskListsBindAndReloadOnResumeAndOnlyOnTheRefreshEvent() throws Exception {
        MyDayTaskV4Activity activity = start("1001", "1");
        assertTrue(activity.recyclerViewNew.getAdapter() instanceof MaleTaskV4Adapter);
        assertEquals(3, rows(activity.recyclerViewDay).size());
        List<?> first = rows(activity.recyclerViewDay);
        // Pausing and resuming must refetch: the wait ends only once the day list holds a
        // different list object.
        controller.pause().resume();
        Backend.await(() -> rows(activity.recyclerViewDay) != first);
        List<?> resumed = rows(activity.recyclerViewDay);
        EventBus.getDefault().post("to_home_match");
        // The sleep and idle give any fetch started by to_home_match time to answer. The list must
        // still be the very same object, which shows that this event does not reload; only
        // to_refresh_task_v4 does.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(resumed, rows(activity.recyclerViewDay));
        EventBus.getDefault().post("to_refresh_task_v4");
        Backend.await(() -> rows(activity.recyclerViewDay) != resumed);

        // A second binding on the live activity is unbound to check two things: that unbind nulls
        // the bound fields, and that a second call is refused with IllegalStateException.
        MyDayTaskV4Activity_ViewBinding binding = new MyDayTaskV4Activity_ViewBinding(activity, activity.getWindow().getDecorView());
        binding.unbind();
        assertNull(activity.ivBack);
        assertEquals("Bindings already cleared.", assertThrows(IllegalStateException.class, binding::unbind).getMessage());
    }

    @Test
    public void taskListFailureToastsTheServerMessage() throws Exception {
        Backend.start("1001", "1");
        // With a token the stub does not accept, the task request fails, and the toast must show
        // the failure text.
        Prefs.getInstance().putString("user_token", "expired");
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(MyDayTaskV4Activity.class).setup();
        Backend.await(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void repliesArrivingAfterThePageIsLeftStillFindTheirViews() throws Exception {
        Backend.start("1001", "1");
        EventBus.getDefault().register(this);
        // create() and then destroy() run before any reply arrives. The wait proves that a reply
        // arriving later still writes into the bound views without crashing.
        controller = Robolectric.buildActivity(MyDayTaskV4Activity.class).create().destroy();
        MyDayTaskV4Activity activity = controller.get();
        Backend.await(() -> "连续签到2天".equals(activity.tvSigninNums.getText().toString()));
    }

    @Test
    public void maleSignInFromTheButtonOrTodaysDayThenTheStripShowsSigned() throws Exception {
        MyDayTaskV4Activity activity = start("1001", "1");
        // The button is enabled and the strip filled only after the sign-in reply, so both are
        // awaited; the strip is one row of seven days.
        Backend.await(() -> activity.tvSignin.isEnabled() && activity.rcySignin.getAdapter().getItemCount() == 7);
        assertEquals(7, ((GridLayoutManager) activity.rcySignin.getLayoutManager()).getSpanCount());
        assertEquals("连续签到2天", activity.tvSigninNums.getText().toString());
        assertEquals("马上签到", activity.tvSignin.getText().toString());

        // With two consecutive days already signed, the dialog offers day 3.
        activity.tvSignin.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("第3天", dialogText(R.id.tv_sign_day));
        dialog.findViewById(R.id.tv_no).performClick();
        // Strip position 0 is a past day and opens nothing. Position 2 is the third day, which is
        // today given 2 days signed, and it reopens the dialog.
        row(activity.rcySignin, 0).performClick();
        assertFalse(dialog.isShowing());
        row(activity.rcySignin, 2).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("签到可得15积分", dialogText(R.id.tv_sign_reward));

        // Confirming dismisses the dialog. The reply then disables the button, raises the count
        // from 2 to 3, toasts the 15 points and posts the two refresh events that record captures.
        dialog.findViewById(R.id.tv_yes).performClick();
        assertFalse(dialog.isShowing());
        Backend.await(() -> !activity.tvSignin.isEnabled());
        assertEquals("已签到", activity.tvSignin.getText().toString());
        assertEquals("连续签到3天", activity.tvSigninNums.getText().toString());
        assertEquals("签到成功，获得15积分", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("to_refresh_mine") && events.contains("refreshCouponCount"));
    }

    @Test
    public void maleTaskButtonsClaimOrOpenTheTaskScreen() throws Exception {
        MyDayTaskV4Activity activity = start("1001", "1");
        // Row actions differ by position: new-task row 2 opens the profile editor, and daily row 2
        // opens the share screen.
        row(activity.recyclerViewNew, 2).findViewById(R.id.tv_go).performClick();
        assertEquals(EditPersonDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(activity.recyclerViewDay, 2).findViewById(R.id.tv_go).performClick();
        assertEquals(ShareFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The claim button is clicked twice before any reply arrives. The test only requires that
        // the toast and the row's button both end up reading 已领取.
        View claim = row(activity.recyclerViewNew, 1).findViewById(R.id.tv_go);
        claim.performClick();
        claim.performClick();
        Backend.await(() -> "已领取".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> "已领取".equals(((TextView) row(activity.recyclerViewNew, 1).findViewById(R.id.tv_go)).getText().toString()));

        // Daily row 1 posts to_home_match for the main screen and closes this screen.
        row(activity.recyclerViewDay, 1).findViewById(R.id.tv_go).performClick();
        assertTrue(events.contains("to_home_match"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void femaleUsersGetNoStripAndTheirOwnTaskButtons() throws Exception {
        // Female users get the strip hidden and the female adapter. In that adapter, new row 1
        // opens the say-hi screen, and daily row 0 posts to_home_home and finishes.
        MyDayTaskV4Activity activity = start("1002", "2");
        assertEquals(View.GONE, activity.rllySignin.getVisibility());
        assertTrue(activity.recyclerViewDay.getAdapter() instanceof FemaleTaskV4Adapter);
        row(activity.recyclerViewNew, 1).findViewById(R.id.tv_go).performClick();
        assertEquals(AddSayHiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(activity.recyclerViewDay, 0).findViewById(R.id.tv_go).performClick();
        assertTrue(events.contains("to_home_home"));
        assertTrue(activity.isFinishing());
    }
}
