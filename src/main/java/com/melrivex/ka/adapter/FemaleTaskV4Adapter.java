/*
 * Same rows as MaleTaskV4Adapter; only the colour of the enabled action button differs.
 */
package com.melrivex.ka.adapter;

import com.melrivex.ka.R;

/**
 * Task rows of a female user, in the female colours.
 */
public class FemaleTaskV4Adapter extends MaleTaskV4Adapter {

    public FemaleTaskV4Adapter() {
        super(R.color.color_fe6060);
    }
}
