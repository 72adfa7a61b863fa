/*
 * Converts dp to whole pixels with the context's display density.
 */
package com.melrivex.majiabao.common.utils;

import android.content.Context;

public class DpPxConversion {

    private static final DpPxConversion INSTANCE = new DpPxConversion();

    public static DpPxConversion getInstance() {
        return INSTANCE;
    }

    public int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest for positive values. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
