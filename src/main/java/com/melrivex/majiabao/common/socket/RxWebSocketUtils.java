/*
 * Tracks one registered screen at a time.
 */
package com.melrivex.majiabao.common.socket;

import android.content.Context;

/**
 * Holds the screen registered for the app's socket messages between register and unregister.
 * Nothing in the app sends or reads a socket message, so no socket is opened.
 */
public class RxWebSocketUtils {

    private static final RxWebSocketUtils INSTANCE = new RxWebSocketUtils();

    /**
     * Held strongly until unregister, so a screen that never unregisters stays referenced.
     * register replaces any earlier screen.
     */
    private Context registered;

    public static RxWebSocketUtils getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        registered = context;
    }

    public void unregister() {
        registered = null;
    }
}
