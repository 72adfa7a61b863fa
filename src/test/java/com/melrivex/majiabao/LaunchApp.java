/*
 * Properties are copied into Prefs before any activity exists, so the screen starts as that user.
 * The activity class is taken from the intent's component name and built through setup. The main
 * looper is then idled 100 times with 20 ms sleeps, about two seconds, so replies can arrive.
 * Afterwards the decor view tree is printed and drawn into a bitmap the size of the laid-out decor
 * view.
 */
package com.melrivex.majiabao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melrivex.kahx.Prefs;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app under Robolectric. It first stores what a signed-in user's device
 * holds (-Duser_uid, -Duser_token, -DuserType, -Dhome_game_url), then starts the manifest's
 * launcher activity or the one named by -Dactivity, lets the server's answers arrive, prints the
 * visible texts and writes target/launcher.png. Surefire's default includes skip it; run it with
 * `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Only properties that are set get written, so unset ones leave whatever Prefs already
        // holds.
        for (String key : new String[]{"user_uid", "user_token", "userType", "home_game_url"}) {
            if (System.getProperty(key) != null) {
                Prefs.getInstance().putString(key, System.getProperty(key));
            }
        }
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (System.getProperty("activity") != null) {
            // -Dactivity replaces the launcher intent entirely. Its value must be a fully
            // qualified class name, resolved in the app's own package.
            intent = new Intent().setClassName(ctx, System.getProperty("activity"));
        }
        System.out.println("starting: " + intent.getComponent().getClassName());
        // asSubclass throws ClassCastException, before anything is built, when the named class is
        // not an Activity.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        dump(root);
        // (none) is printed when no user_nickname was saved during the run.
        System.out.println("saved user: " + Prefs.getInstance().getString("user_nickname", "(none)"));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Walks the tree depth-first. Any view that is not VISIBLE is skipped together with its whole
     * subtree, and every TextView subclass with text, buttons included, is printed in tree order.
     */
    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i));
            }
        }
    }
}
