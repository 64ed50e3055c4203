package com.bm.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.server.FarmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the app's start. It starts the farm server stand-in on 127.0.0.1, points the app at it
 * (njt.server), launches the launcher activity under Robolectric and prints the texts the screen shows.
 * Its name does not match surefire's default includes, so only `mvn -q test -Dtest=AppLauncher` runs it.
 * -Dlaunch.activity=fully.qualified.Activity picks another activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        FarmServer server = FarmServer.start();
        System.setProperty("njt.server", server.baseUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        String wanted = System.getProperty("launch.activity", "");
        if (wanted.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) throw new IllegalStateException("no launcher activity in manifest of " + pkg);
        } else {
            intent = new Intent().setClassName(pkg, wanted);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("LAUNCHED " + pkg + "/" + cls.getName() + " against " + server.baseUrl());
        dump(activity.getWindow().getDecorView(), 0);
        server.stop();
    }

    private static void dump(View v, int depth) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            boolean onScreen = v.getGlobalVisibleRect(new Rect());
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + ": " + t
                    + (onScreen ? "" : "   (laid out off screen)"));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
