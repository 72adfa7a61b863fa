/*
 * Sets the paint's fake-bold flag, which thickens the regular typeface's strokes instead of
 * switching to a bold face. Only the XML constructor exists.
 */
package com.common.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn half bold.
 */
public class MediumBoldTextView extends TextView {

    public MediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFakeBoldText(true);
    }
}
