/*
 * Runs Prefs.init in onCreate, before any Activity is created, so screens find Prefs ready.
 */
package com.melrivex.majiabao;

import android.app.Application;

import cn.melrivex.kahx.Prefs;

/**
 * Hands the app context to {@link Prefs} before any screen starts.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }
}
