/*
 * Watches the window's visible height after every global layout and reports keyboard show or hide
 * events with their height.
 */
package com.melrivex.majiabao.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides, from the change in the window's visible height.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /** Height changes below this are not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * Last accepted visible height; 0 until the first layout.
     */
    private int visibleHeight;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener keyBoard = new SoftKeyBoardListener();
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = visible.height();
            // The first layout, or an unchanged height, only records the height.
            if (keyBoard.visibleHeight == 0 || keyBoard.visibleHeight == height) {
                keyBoard.visibleHeight = height;
            } else if (keyBoard.visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(keyBoard.visibleHeight - height);
                keyBoard.visibleHeight = height;
            } else if (height - keyBoard.visibleHeight > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(height - keyBoard.visibleHeight);
                keyBoard.visibleHeight = height;
            }
        });
    }
}
