/*
 * Reads the default display's width in pixels into fresh DisplayMetrics on each call.
 */
package com.melrivex.majiabao.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class SystemUtils {

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
