/*
 * Checks which bottom tab MainActivity opens on, how tab changes add, show and hide fragments,
 * what survives recreation, and the two-step back. The start tab depends on home_game_url in
 * Prefs: absent gives the nearby tab, present gives the game tab. Fragment transactions commit
 * asynchronously, so each check after a tab change first calls executePendingTransactions.
 */
package com.melrivex.majiabao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import cn.melrivex.kahx.Prefs;

import com.melrivex.majiabao.Backend;
import com.melrivex.majiabao.R;
import com.melrivex.majiabao.fragment.VestHomeFragment;
import com.melrivex.majiabao.moment.fragment.VestMomentFragment;
import com.melrivex.majiabao.nearby.fragment.VestNearbyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start("1001", "1");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Returns the first fragment, in the manager's order, that is not hidden, or null when there
     * are none or all are hidden. Tabs keep one fragment visible, so this is the current tab.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void startsOnNearbyTabAndSavesTheUserInfoFromTheServer() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((RadioButton) activity.findViewById(R.id.rbt_two)).isChecked());
        assertTrue(shown(activity) instanceof VestNearbyFragment);
        // The user info arrives from the stub after setup. The wait ends once a nickname is saved,
        // and the seeded user 1001 is stored with sex 1.
        Backend.await(() -> Prefs.getInstance().getString("user_nickname", null) != null);
        assertEquals("1", Prefs.getInstance().getString("user_sex", null));
    }

    @Test
    public void startsOnGameTabWhenAGameUrlIsStored() {
        Prefs.getInstance().putString("home_game_url", "http://127.0.0.1/game.html");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((RadioButton) activity.findViewById(R.id.rbt_one)).isChecked());
        assertTrue(shown(activity) instanceof VestHomeFragment);
    }

    @Test
    public void tabsCreateEachFragmentOnceThenShowAndHideIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment nearby = shown(activity);
        ((RadioButton) activity.findViewById(R.id.rbt_three)).setChecked(true);
        // Checking a tab adds its fragment the first time and hides the fragment shown before.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment moment = shown(activity);
        assertTrue(moment instanceof VestMomentFragment);
        assertTrue(nearby.isHidden());
        ((RadioButton) activity.findViewById(R.id.rbt_two)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.rbt_three)).setChecked(true);
        // Going to nearby and back to moment reuses the moment instance. Only nearby and moment
        // exist, because the game tab was never chosen.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(moment, shown(activity));
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void recreatingKeepsTheRestoredFragmentsAndTheCheckedTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) controller.get().findViewById(R.id.rbt_three)).setChecked(true);
        // recreate saves and restores the state. The two restored fragments are kept rather than
        // duplicated, and the moment tab stays checked and shown.
        MainActivity activity = controller.recreate().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(activity) instanceof VestMomentFragment);
        ((RadioButton) activity.findViewById(R.id.rbt_two)).setChecked(true);
        // Switching after recreation shows the restored nearby fragment instead of adding a third.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(activity) instanceof VestNearbyFragment);
    }

    @Test
    public void backToastsFirstThenASecondPressOpensTheHomeScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first back press only toasts and starts nothing. The second starts a HOME intent and
        // leaves the activity alive, so the app goes to the background instead of finishing.
        activity.onBackPressed();
        assertEquals("再按一次将回到桌面", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }
}
