/*
 * Walks start-up and account flows end to end under Robolectric against the test server from
 * AppTest: the one-time guide, the splash hand-off, registration, the profile form, home, logout
 * and login, and the push tags and location fix that follow login. Activities never run each
 * other; each step pops the intent the last activity started through its shadow and starts the
 * next one with it, and sub-screens are answered by delivering result intents. Server replies
 * arrive asynchronously, so steps that wait on them poll with until.
 */
package com.bm.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bm.Njt.activity.P15_Activity;
import com.bm.Njt.activity.P5_Activity;
import com.bm.Njt.activity.P6_Activity;
import com.bm.Njt.activity.P81_NczPresonActivity;
import com.bm.Njt.activity.P91_NjsPresonActivity;
import com.bm.frame.AppSession;
import com.bm.frame.util.MapUtil;
import com.bm.frame.util.PreferencesUtil;
import com.bm.test.AppTest;
import com.zalnetro.R;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1-4, 29, 30 and the log-out: from the launcher, as a user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    private Context app;

    @Before
    public void freshInstall() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so FirstActivity treats the next start as a first run and shows the guide.
        app.getSharedPreferences("FIRST", Context.MODE_PRIVATE).edit().clear().commit();
        // islogin 0 is logged out, so the splash hands off to login.
        PreferencesUtil.setPreferences(app, "islogin", 0);
        // Nulled so the location client read after login is the one made during that test.
        MapUtil.mLocationClient = null;
    }

    private static Intent next(Activity activity) {
        // Consumes the next started intent, so repeated calls walk through them and return null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String opened(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String alert() {
        // Reads the latest dialog's message through the app's frame_alert_msg view, where
        // validation errors appear.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.frame_alert_msg)).getText().toString();
    }

    /**
     * Reaches the login screen from a launch: clicks the guide only if it shows, starts the splash
     * with the forwarded intent, advances the main looper three seconds for its delayed hand-off
     * and checks that it chose login.
     */
    private LoginActivity loginScreen() {
        FirstActivity first = start(FirstActivity.class, null);
        if (first.findViewById(R.id.button2).isShown() && !first.isFinishing()) {
            first.findViewById(R.id.button2).performClick();
        }
        SplashActivity splash = start(SplashActivity.class, next(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent login = next(splash);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return start(LoginActivity.class, login);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theGuideShowsOnTheFirstRunOnlyAndLeadsToLogin() {
        FirstActivity first = start(FirstActivity.class, null);
        assertEquals(null, opened(first));
        first.findViewById(R.id.button2).performClick();
        assertEquals(SplashActivity.class.getName(), opened(first));
        // The guide is now marked as seen, so FirstActivity forwards to the splash at once and
        // finishes.
        FirstActivity later = start(FirstActivity.class, null);
        assertEquals(SplashActivity.class.getName(), opened(later));
        assertTrue(later.isFinishing());
        loginScreen();
    }

    @Test
    public void aNewUserRegistersCompletesHisProfileLogsOutAndLogsInAgain() throws Exception {
        // Eleven digits starting with 138 that vary with the server's id; for example, id 5 gives
        // 13810000005.
        String phone = "138" + (10000000 + server.newId());
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_btn_register).performClick();
        RegisterActivity register = start(RegisterActivity.class, next(login));
        type(register, R.id.register_et_userName, phone);
        register.findViewById(R.id.getVer_btn).performClick();
        // The button label turns into a countdown once the code request has gone through.
        until("the code sent", () -> text(register, R.id.getVer_btn).startsWith("获取验证码("));
        type(register, R.id.register_et_verify, server.accounts.smsCode(phone));
        register.findViewById(R.id.identity_btn).performClick();
        // Item 0 of the identity dialog is the kind whose profile screen is P81, as checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        register.findViewById(R.id.agreement_tv).performClick();
        Intent agreement = next(register);
        assertEquals(XieyiActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen is answered with isYes true, and that result alone must tick the
        // checkbox.
        shadowOf(register).receiveResult(agreement, Activity.RESULT_OK, new Intent().putExtra("isYes", true));
        assertTrue(((CheckBox) register.findViewById(R.id.agreement_cb)).isChecked());
        register.findViewById(R.id.register_btn_submit).performClick();
        Intent[] step2 = new Intent[1];
        // One-slot arrays let the polling lambdas keep what they found, because captured locals
        // must be effectively final.
        until("step 2", () -> (step2[0] = next(register)) != null);

        RegisterActivity2 password = start(RegisterActivity2.class, step2[0]);
        type(password, R.id.register_et_password, "secret1");
        type(password, R.id.register_et_password2, "secret1");
        password.findViewById(R.id.register_btn_submit).performClick();
        // Success shows both a toast and a dialog, and the dialog's positive button leads on to
        // the profile.
        until("registered", () -> "恭喜注册成功".equals(ShadowToast.getTextOfLatestToast()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] profileIntent = new Intent[1];
        until("the profile", () -> (profileIntent[0] = next(password)) != null);
        assertEquals(P81_NczPresonActivity.class.getName(), profileIntent[0].getComponent().getClassName());

        P81_NczPresonActivity profile = start(P81_NczPresonActivity.class, profileIntent[0]);
        until("the profile loaded", () -> text(profile, R.id.tv_tx2).equals("农场主"));
        // Each row pairs a profile field with the result its picker returns. Clicking the field
        // starts the picker and the result is delivered at once, so the pickers never run.
        for (Object[] row : new Object[][] {
                {R.id.txt_1, new Intent().putExtra("userNickname", "新农户")},
                {R.id.txt_4, new Intent().putExtra("provinceId", "1").putExtra("cityId", "2").putExtra("countryId", "3").putExtra("addrName", "某地")},
                {R.id.txt_5, new Intent().putExtra("plantcropid", "").putExtra("plantcropname", "玉米")},
                {R.id.txt_6, new Intent().putExtra("Plant", "12")}}) {
            profile.findViewById((Integer) row[0]).performClick();
            shadowOf(profile).receiveResult(next(profile), Activity.RESULT_OK, (Intent) row[1]);
        }
        profile.findViewById(R.id.btn_qr).performClick();
        until("home", profile::isFinishing);
        assertEquals(P6_Activity.class.getName(), opened(profile));
        assertEquals(1, PreferencesUtil.getIntPreferences(app, "islogin", 0));

        // A new launch: with islogin 1, the splash forwards to home rather than to login.
        SplashActivity nextStart = start(SplashActivity.class, next(start(FirstActivity.class, null)));
        Intent[] home = new Intent[1];
        until("home at the next start", () -> (home[0] = next(nextStart)) != null);
        assertEquals(P6_Activity.class.getName(), home[0].getComponent().getClassName());

        P6_Activity homeScreen = start(P6_Activity.class, home[0]);
        // Settings is started while home is still open, so logout can be seen finishing home as
        // well.
        P15_Activity settings = start(P15_Activity.class, null);
        settings.findViewById(R.id.logout).performClick();
        assertEquals(LoginActivity.class.getName(), opened(settings));
        assertTrue(settings.isFinishing());
        assertTrue(homeScreen.isFinishing());
        assertEquals(0, PreferencesUtil.getIntPreferences(app, "islogin", 0));

        LoginActivity again = start(LoginActivity.class, null);
        // After logout the phone number stays filled in, so only the password is typed.
        assertEquals(phone, ((EditText) again.findViewById(R.id.login_et_userName)).getText().toString());
        type(again, R.id.login_et_passWord, "secret1");
        ((CheckBox) again.findViewById(R.id.login_cb_remember)).setChecked(true);
        again.findViewById(R.id.login_btn_submit).performClick();
        until("home again", again::isFinishing);
        assertEquals(P6_Activity.class.getName(), opened(again));
        assertEquals(1, PreferencesUtil.getIntPreferences(app, "islogin", 0));
        assertTrue(PreferencesUtil.getBooleanPreferences(app, "remember", false));
        // No recorded server address may contain the password.
        for (String address : server.addresses) assertFalse(address, address.contains("secret1"));
    }

    /**
     * A kind-1 user whose profile is complete, in province 37.
     */
    private Map<String, Object> completedFarmer() {
        Map<String, Object> farmer = newUser(1, "老用户");
        farmer.put("isperfection", "1");
        farmer.put("provinceId", "37");
        return farmer;
    }

    @Test
    public void loginRefusesBadInputAndRoutesByProfileAndLevel() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_btn_submit).performClick();
        assertEquals("请输入用户名", alert());
        type(login, R.id.login_et_userName, "12345");
        type(login, R.id.login_et_passWord, "pw");
        login.findViewById(R.id.login_btn_submit).performClick();
        assertEquals("用户名格式错误", alert());
        // A kind-2 user with a wrong password; the server's refusal comes as a toast, so the test
        // polls for it.
        Map<String, Object> tech = newUser(2, "新技师");
        type(login, R.id.login_et_userName, (String) tech.get("userPhone"));
        type(login, R.id.login_et_passWord, "wrong");
        login.findViewById(R.id.login_btn_submit).performClick();
        until("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.login_tx_forget).performClick();
        assertEquals(P5_Activity.class.getName(), opened(login));
        type(login, R.id.login_et_passWord, "pw");
        login.findViewById(R.id.login_btn_submit).performClick();
        // The same kind-2 user with the right password is routed to the P91 profile, not to home.
        until("the technician's profile", login::isFinishing);
        assertEquals(P91_NjsPresonActivity.class.getName(), opened(login));
    }

    @Test
    public void loginTagsTheDeviceAndAFixReachesTheSession() {
        Map<String, Object> farmer = completedFarmer();
        LoginActivity login = loginScreen();
        type(login, R.id.login_et_userName, (String) farmer.get("userPhone"));
        type(login, R.id.login_et_passWord, "pw");
        login.findViewById(R.id.login_btn_submit).performClick();
        until("home", login::isFinishing);
        // Login sets push tags from the user's kind and province: obj_1 for kind 1 and province_37
        // for province 37.
        assertTrue(JPushInterface.getTags().contains("obj_1"));
        assertTrue(JPushInterface.getTags().contains("province_37"));

        Address address = new Address(Locale.CHINA);
        address.setAdminArea("山东省");
        address.setLocality("寿光市");
        // The client's geocoder is read by reflection so its shadow can answer reverse lookups
        // with this address.
        android.location.Geocoder geocoder = ReflectionHelpers.getField(MapUtil.mLocationClient, "geocoder");
        shadowOf(geocoder).setFromLocation(List.of(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.88);
        fix.setLongitude(118.73);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the client, which then fills the
        // session.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(36.88, AppSession.USER_LAT, 1e-9);
        assertEquals(118.73, AppSession.USER_LON, 1e-9);
        // The session's province takes the locality, not the admin area.
        assertEquals("寿光市", AppSession.USER_PROVINCE);
    }
}
