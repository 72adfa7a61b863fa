/*
 * Holds one SharedPreferences file for the whole process. App.onCreate creates the single instance
 * through init, and getInstance returns it to Api, OssUtils and UserInfoUtils.
 */
package cn.melrivex.kahx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (SharedPreferences). The Application hands over the app context with
 * {@link #init} before any screen starts.
 */
public class Prefs {

    /**
     * Null until init runs, so getInstance before init returns null.
     */
    private static Prefs instance;

    /**
     * Package-private so that OssUtils can build its client from the same context.
     */
    final Context context;
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Taking the application context keeps the instance from holding on to an Activity. A
        // second call replaces the instance.
        instance = new Prefs(context.getApplicationContext());
    }

    public static Prefs getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk later, but getString sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
