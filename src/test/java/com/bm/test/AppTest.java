package com.bm.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.frame.UserInfo;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase;
import com.bm.server.FarmServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that run the app's screens: one farm server stand-in for the whole run, which the app
 * is pointed at (njt.server) before it first touches HttpServer.
 */
public abstract class AppTest {
    private static FarmServer shared;
    private static final List<ActivityController<?>> started = new ArrayList<>();
    protected FarmServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        synchronized (AppTest.class) {
            if (shared == null) {
                shared = FarmServer.start();
                System.setProperty("njt.server", shared.baseUrl());
            }
        }
        server = shared;
    }

    /** Lets the requests a test left running answer within that test. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app during the test
            }
        }
        started.clear();
    }

    /** Fills the session as login does for this user. */
    public static void login(Map<String, Object> user) {
        UserInfo.setUserId((Integer) user.get("userId"));
        UserInfo.setLevel((Integer) user.get("level"));
        UserInfo.setUserName((String) user.get("userName"));
        UserInfo.setUserNickname((String) user.get("userNickname"));
        UserInfo.setUserPhone((String) user.get("userPhone"));
        UserInfo.setStarlevel((Integer) user.get("starlevel"));
        UserInfo.setProvinceId((String) user.get("provinceId"));
        UserInfo.setCityId((String) user.get("cityId"));
        UserInfo.setCountryId((String) user.get("countryId"));
        UserInfo.setProvinceName((String) user.get("provinceName"));
        UserInfo.setCityName((String) user.get("cityName"));
        UserInfo.setCountryName((String) user.get("countryName"));
    }

    /** A new user of this level on the server, with a phone number no other test uses. */
    public Map<String, Object> newUser(int level, String nickname) {
        Map<String, Object> user = server.accounts.create("13" + (100000000 + server.newId()), "pw", level);
        user.put("userNickname", nickname);
        return user;
    }

    /** Calls a path of the server as the app would, and returns its reply. */
    public JSONObject call(String path, String... keysAndValues) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(server.baseUrl() + path + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A real PNG picture in the app's cache, as the gallery would hand it over. */
    public static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Runs the main looper, letting requests finish, until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts an activity as its caller would, and lets its first requests finish. */
    public static <T extends Activity> T start(Class<T> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pulls a list up once while its path fails on the wire, then once more. */
    public void pullUpAgainAfterAFailure(PullToRefreshBase<ListView> view, String path) throws InterruptedException {
        PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(view, "listener");
        server.failOnce.add(path);
        listener.onPullUpToRefresh(view);
        untilAnswered(server.failOnce);
        listener.onPullUpToRefresh(view);
    }

    /** Waits until the server has taken the path marked once, and the app has had its answer. */
    public static void untilAnswered(Set<String> once) throws InterruptedException {
        until("the marked request", once::isEmpty);
        Thread.sleep(300);
        until("its answer", () -> true);
    }

    /** Taps a row of a list as a user would. */
    public static void tapRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
