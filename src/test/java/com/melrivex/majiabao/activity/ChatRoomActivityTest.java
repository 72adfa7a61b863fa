/*
 * Opens the chat room for r1, whose stub room has two members, and for r9, which has none. It then
 * drives one r1 screen through sending, keyboard resizing, reporting and closing. Every screen is
 * built with setup, so it is resumed before the test touches it.
 */
package com.melrivex.majiabao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivex.majiabao.Backend;
import com.melrivex.majiabao.R;
import com.melrivex.majiabao.adapter.RoomCommentAdapter;
import com.melrivex.majiabao.common.activity.VestComplainActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start("1001", "1");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The room and its title travel only as intent extras, and the title is shown exactly as
     * given.
     */
    private static ChatRoomActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("room_id", roomId).putExtra("title", "夜聊");
        return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
    }

    @Test
    public void joinsShowsMembersSendsTextMovesTheBoxAsksBeforeClosingAndReports() throws Exception {
        ChatRoomActivity activity = open("r1");
        ChatRoomActivity unknownRoom = open("r9");
        assertEquals("夜聊", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView heads = activity.findViewById(R.id.rcy_head);
        Backend.await(() -> heads.getAdapter().getItemCount() == 2);
        // r9 is checked after r1's wait, and its head list stays empty.
        assertEquals(0, ((RecyclerView) unknownRoom.findViewById(R.id.rcy_head)).getAdapter().getItemCount());

        EditText box = activity.findViewById(R.id.edt_content);
        RoomCommentAdapter messages = (RoomCommentAdapter) ((RecyclerView) activity.findViewById(R.id.rcy_msg)).getAdapter();
        // Sending an empty box adds nothing. Sending text appends exactly that string to the
        // adapter and clears the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(messages.getData().isEmpty());
        box.setText("大家好");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(Collections.singletonList("大家好"), messages.getData());
        assertEquals("", box.getText().toString());

        // Shrinking the display by 300 px and dispatching a global layout simulates the keyboard
        // opening. The box's bottom margin becomes 300 plus its resting 20, that is 320, and
        // returns to 20 once the height is restored.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int fullHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        display.setHeight(fullHeight - 300);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(320, ((LinearLayout.LayoutParams) box.getLayoutParams()).bottomMargin);
        display.setHeight(fullHeight);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(20, ((LinearLayout.LayoutParams) box.getLayoutParams()).bottomMargin);

        // Report opens a dialog whose 举报 item starts the complaint screen. Built from that intent,
        // the complaint screen hides tv_save.
        activity.findViewById(R.id.img_report).performClick();
        TextView report = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_report);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        Intent complaint = shadowOf(activity).getNextStartedActivity();
        assertEquals(VestComplainActivity.class.getName(), complaint.getComponent().getClassName());
        VestComplainActivity complaintScreen = Robolectric.buildActivity(VestComplainActivity.class, complaint).setup().get();
        assertEquals(View.GONE, complaintScreen.findViewById(R.id.tv_save).getVisibility());

        // Back needs both key-down and key-up, because Activity handles the back key on key up;
        // here it asks before closing instead of finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog close = ShadowDialog.getLatestDialog();
        // tv_no dismisses the dialog and keeps the room open. img_back raises the same question,
        // and tv_yes finishes the activity.
        close.findViewById(R.id.tv_no).performClick();
        assertFalse(close.isShowing());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.img_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
