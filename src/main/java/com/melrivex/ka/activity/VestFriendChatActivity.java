package com.melrivex.ka.activity;

import android.app.Activity;

/**
 * Chat with the user named by the "toUid" and "to_nickname" extras; its content is not part of
 * this app's code.
 */
public class VestFriendChatActivity extends Activity {
}
