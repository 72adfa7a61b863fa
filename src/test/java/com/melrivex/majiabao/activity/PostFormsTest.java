/*
 * Checks the tree-hole and add-game publish forms without the stub server. The save button's
 * enabled state and background follow whether the text is empty, and the tree hole needs exactly
 * one chosen category. A valid save toasts and finishes at once.
 */
package com.melrivex.majiabao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrivex.majiabao.R;
import com.melrivex.majiabao.adapter.NumsAdapter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostFormsTest {

    /**
     * getCreatedFromResId compares the drawable resource each state uses. The click while disabled
     * still reaches the listener, because View.performClick ignores the enabled flag, so the toast
     * proves the listener makes its own empty check.
     */
    private static void assertSaveFollowsText(View save, EditText text, int enabledBackground, int disabledBackground) {
        text.setText("想玩狼人杀");
        assertTrue(save.isEnabled());
        assertEquals(enabledBackground, shadowOf(save.getBackground()).getCreatedFromResId());
        text.setText("");
        assertFalse(save.isEnabled());
        assertEquals(disabledBackground, shadowOf(save.getBackground()).getCreatedFromResId());
        save.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Measuring and laying out the grid at 1000 by 2000 px creates the view holders; each item
     * view is the TextView itself.
     */
    private static TextView category(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        return (TextView) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void treeHolePublishesTextWithOneToggledCategory() {
        VestTreeHoleActivity activity = Robolectric.buildActivity(VestTreeHoleActivity.class).setup().get();
        TextView save = activity.findViewById(R.id.tv_save);
        EditText text = activity.findViewById(R.id.edit_text);
        assertSaveFollowsText(save, text, R.drawable.bg_update_name_save_vest, R.drawable.bg_fabu_select_un_vest);

        RecyclerView grid = activity.findViewById(R.id.recy_class);
        NumsAdapter categories = (NumsAdapter) grid.getAdapter();
        assertEquals(12, categories.getItemCount());
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Selecting an item turns its text white. Selecting another moves the single selection and
        // returns the first to color2, and tapping the selected one again clears it. getSelectId
        // holds labels, such as 剧 for position 5.
        category(grid, 2).performClick();
        assertEquals("暗恋", category(grid, 2).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.white), category(grid, 2).getCurrentTextColor());
        category(grid, 5).performClick();
        assertEquals(Collections.singletonList("剧"), categories.getSelectId());
        assertEquals(ContextCompat.getColor(activity, R.color.color2), category(grid, 2).getCurrentTextColor());
        category(grid, 5).performClick();
        assertTrue(categories.getSelectId().isEmpty());

        // With text but no category, saving toasts a prompt. With text and one category, it toasts
        // success and finishes.
        text.setText("今天有点累");
        save.performClick();
        assertEquals("请选择要发布分类", ShadowToast.getTextOfLatestToast());
        category(grid, 5).performClick();
        save.performClick();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addGamePublishesOnlyWithTextAndBackCloses() {
        VestAddGameActivity activity = Robolectric.buildActivity(VestAddGameActivity.class).setup().get();
        TextView save = activity.findViewById(R.id.tv_save);
        // The save button's inner height, its height minus top and bottom padding, must fit at
        // least one line of text.
        assertTrue(save.getHeight() - save.getPaddingTop() - save.getPaddingBottom() >= save.getLineHeight());
        assertSaveFollowsText(save, activity.findViewById(R.id.edit_text), R.drawable.bg_game_select_vest, R.drawable.bg_game_un_select_vest);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("狼人杀");
        save.performClick();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A second instance checks that the back arrow finishes the screen.
        VestAddGameActivity other = Robolectric.buildActivity(VestAddGameActivity.class).setup().get();
        other.findViewById(R.id.imgV_back).performClick();
        assertTrue(other.isFinishing());
    }
}
