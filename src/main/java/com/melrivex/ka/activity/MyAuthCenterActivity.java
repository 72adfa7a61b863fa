package com.melrivex.ka.activity;

import android.app.Activity;

/**
 * Screen opened from the task page; its content is not part of this app's code.
 */
public class MyAuthCenterActivity extends Activity {
}
