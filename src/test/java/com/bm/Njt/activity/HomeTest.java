/*
 * Checks the home screens for both roles, the two profile editors, coin recharge and withdrawal,
 * and settings, each against the AppTest server. A farmer and a technician are created fresh for
 * every test. Each test logs one of them in, may add data through direct server calls, then starts
 * a screen and taps through it. Navigation is checked by reading the next activity a screen
 * started. Picker results are fed back through Robolectric's shadow so screens act as if a picker
 * had answered, and until polls for asynchronous loads.
 */
package com.bm.Njt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alipay.sdk.app.PaidByTest;
import com.bm.Njt.fragment.P6_Fragment;
import com.bm.Njt.fragment.P8_Fragment;
import com.bm.Njt.fragment.P9_Fragment;
import com.bm.Njt.widget.SelectPicPopupWindow;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.test.AppTest;
import com.zalnetro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 6-9, 21, 23, 25: home, the main and "my" pages, the two profiles, coins, settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    private Map<String, Object> farmer;
    private Map<String, Object> tech;

    @Before
    public void users() {
        // Reported as mounted because the avatar flow works with temp.jpg under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        farmer = newUser(1, "王农");
        tech = newUser(2, "赵技师");
    }

    /**
     * Each call takes the started intent off the shadow's queue. A second call therefore sees the
     * next one, or null when nothing else started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String opened(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    private static ViewPager pager(P6_Activity home) {
        return (ViewPager) home.findViewById(R.id.viewPager);
    }

    @Test
    public void aFarmersHomeHasFourPagesHisMyPageAndTheAskButton() {
        login(farmer);
        P6_Activity home = start(P6_Activity.class, null);
        // A farmer's home has four pages, and page 3 is a P8_Fragment; for the technician the same
        // page is a P9_Fragment.
        assertEquals(4, pager(home).getAdapter().getCount());
        home.findViewById(R.id.item4).performClick();
        P8_Fragment mine = (P8_Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager(home).getAdapter()).getItem(3);
        // The fragment's view may not exist yet, so the wait checks it before reading the name.
        until("my page", () -> mine.getView() != null && text(home, R.id.name).equals("王农"));
        home.findViewById(R.id.askOrAnswer_btn).performClick();
        assertEquals(P6_2_Activity.class.getName(), opened(home));
        // The question badge stays hidden for a farmer.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.askOrAnswer_count_tv).getVisibility());
        home.findViewById(R.id.tx6).performClick();
        assertEquals(P15_Activity.class.getName(), opened(home));
        // The home screen does not consume a volume key.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aTechniciansHomeCountsTheQuestionsPutToHim() throws Exception {
        // A free question addressed to the technician through farmTeacher is what should make his
        // badge read 1.
        call("/front/question/saveQuestion.html", "userId", "" + farmer.get("userId"), "content", "梨树黑星病",
                "payCoins", "0", "farmTeacher", "" + tech.get("userId"));
        login(tech);
        P6_Activity home = start(P6_Activity.class, null);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager(home).getAdapter()).getItem(3) instanceof P9_Fragment);
        until("the badge", () -> home.findViewById(R.id.askOrAnswer_count_tv).getVisibility() == View.VISIBLE
                && text(home, R.id.askOrAnswer_count_tv).equals("1"));
        home.findViewById(R.id.askOrAnswer_btn).performClick();
        assertEquals(P7_1_Activity.class.getName(), opened(home));
        pager(home).setCurrentItem(3);
        until("my page", () -> text(home, R.id.name).equals("赵技师"));
        home.findViewById(R.id.txt_1).performClick();
        assertEquals(P13_Activity.class.getName(), opened(home));
        home.findViewById(R.id.tou).performClick();
        assertEquals(P91_NjsPresonActivity.class.getName(), opened(home));
    }

    @Test
    public void theMainPageShowsAvatarCheckInAndMessages() throws Exception {
        // Uploads an avatar for the farmer straight through FinalHttp so the main page has a head
        // picture to load. The flag sits in a one-element array because the callback can only
        // capture an effectively final variable.
        AjaxParams upload = new AjaxParams();
        upload.put("file", png("avatar.png"));
        upload.put("fileType", 1);
        upload.put("busiId", (Integer) farmer.get("userId"));
        upload.put("business", 5);
        boolean[] uploaded = {false};
        new FinalHttp().post(server.baseUrl() + "/front/common/upload.html", upload, new AjaxCallBack<String>("avatar") {
            @Override
            public void onSuccess(String t) {
                uploaded[0] = true;
            }
        });
        until("the avatar uploaded", () -> uploaded[0]);
        // Signing the farmer in on the server beforehand makes the page show its signed-today
        // text.
        call("/front/usersign/sign.html", "userId", "" + farmer.get("userId"));
        login(farmer);
        P6_Activity home = start(P6_Activity.class, null);
        P6_Fragment main = (P6_Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager(home).getAdapter()).getItem(0);
        until("the page", () -> main.getView() != null && text(home, R.id.qiandao_tv).equals("今日已签到"));
        until("the badge", () -> text(home, R.id.message_count_tv).equals("1"));
        // The avatar counts as loaded once the head view holds a BitmapDrawable.
        until("the avatar", () -> ((ImageView) home.findViewById(R.id.head_iv)).getDrawable() instanceof BitmapDrawable);
        home.findViewById(R.id.head_iv).performClick();
        assertEquals(P81_NczPresonActivity.class.getName(), opened(home));
        home.findViewById(R.id.qiandao_tv).performClick();
        assertEquals(P11_QianDaoActivity.class.getName(), opened(home));
        home.findViewById(R.id.farmer_btn).performClick();
        assertEquals(P6_1_Activity.class.getName(), opened(home));
        home.findViewById(R.id.search_btn).performClick();
        assertEquals(P6_5_Activity.class.getName(), opened(home));
    }

    /**
     * Taps a row and answers the activity it started with an OK result carrying the given data, as
     * the picker opened from that row would.
     */
    private static void result(Activity activity, int row, Intent data) {
        activity.findViewById(row).performClick();
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, data);
    }

    /**
     * Returns the id of the first region under the given parent.
     */
    private String region(String parent) throws Exception {
        return call("/front/address/getAddress.html", "id", parent).getJSONArray("data").getJSONObject(0).getString("addrId");
    }

    /**
     * Walks three levels down from parent "0": the first province, its first city, and that city's
     * first district. The three ids and a name are packed into one result intent.
     */
    private Intent regionResult() throws Exception {
        String p = region("0");
        String c = region(p);
        String d = region(c);
        return new Intent().putExtra("provinceId", p).putExtra("cityId", c).putExtra("countryId", d).putExtra("addrName", "山东省济南市历下区");
    }

    /**
     * Takes the first crop of the first group the crop index returns.
     */
    private String firstCrop() throws Exception {
        return call("/front/crop/cropindex.html").getJSONArray("data").getJSONObject(0).getJSONArray("listCropDto")
                .getJSONObject(0).getString("cropId");
    }

    @Test
    public void aFarmerSavesHisProfileWithAnAvatar() throws Exception {
        login(farmer);
        P81_NczPresonActivity profile = start(P81_NczPresonActivity.class, null);
        until("the profile", () -> text(profile, R.id.tv_tx2).equals("农场主"));
        result(profile, R.id.txt_1, new Intent().putExtra("userNickname", "王大农"));
        result(profile, R.id.txt_4, regionResult());
        result(profile, R.id.txt_5, new Intent().putExtra("plantcropid", firstCrop()).putExtra("plantcropname", "小麦"));
        result(profile, R.id.txt_6, new Intent().putExtra("Plant", "30"));
        // With temp.jpg removed, a request-code-1 result with no data must start no follow-up
        // activity.
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        temp.delete();
        ReflectionHelpers.callInstanceMethod(profile, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertNull("the camera left no photo, nothing to crop", next(profile));
        profile.findViewById(R.id.txt_2).performClick();
        // The picture menu is a popup, reached through the activity's menuWindow field rather than
        // findViewById.
        SelectPicPopupWindow menu = ReflectionHelpers.getField(profile, "menuWindow");
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        shadowOf(profile).receiveResult(next(profile), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png("g.png"))));
        // temp.jpg is filled after the pick and before the crop result is delivered.
        Files.copy(png("crop.png").toPath(), temp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Intent crop = next(profile);
        // The crop request must ask for equal width and height.
        assertEquals("a square crop", crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", "crop"));
        // One upload refusal is queued. The first save shows the refusal toast, and the second
        // finishes the screen.
        server.refuseOnce.add("/front/common/upload.html");
        profile.findViewById(R.id.btn_qr).performClick();
        until("the refusal", () -> "暂时无法处理".equals(ShadowToast.getTextOfLatestToast()));
        profile.findViewById(R.id.btn_qr).performClick();
        until("saved", profile::isFinishing);
        assertEquals(P6_Activity.class.getName(), opened(profile));
        // After the save, the farmer's record reads isperfection "1" and a headurl under /upload/.
        assertEquals("1", farmer.get("isperfection"));
        assertTrue(((String) farmer.get("headurl")).startsWith("/upload/"));

        // A fresh screen reads each saved field back from the server.
        P81_NczPresonActivity again = start(P81_NczPresonActivity.class, null);
        until("read back", () -> text(again, R.id.tv_tx1).equals("王大农"));
        assertEquals("山东省济南市历下区", text(again, R.id.tv_tx5));
        assertEquals("小麦", text(again, R.id.tv_tx6));
        assertEquals("30", text(again, R.id.tv_tx7));
    }

    @Test
    public void aTechnicianSavesHisProfileWithHisQualification() throws Exception {
        login(tech);
        P91_NjsPresonActivity profile = start(P91_NjsPresonActivity.class, null);
        // The same row-and-result pattern as the farmer's profile, with the technician's
        // qualification and signature rows added.
        result(profile, R.id.txt_1, new Intent().putExtra("userNickname", "赵老师"));
        result(profile, R.id.txt_4, regionResult());
        result(profile, R.id.txt_5, new Intent().putExtra("plantcropid", firstCrop()).putExtra("plantcropname", "小麦"));
        result(profile, R.id.txt_8, new Intent().putExtra("Aptitude", "高级农艺师"));
        result(profile, R.id.txt_7, new Intent().putExtra("Sign", "有问必答"));
        profile.findViewById(R.id.btn_qr).performClick();
        until("saved", profile::isFinishing);
        assertEquals(P6_Activity.class.getName(), opened(profile));
        // The saved qualification shows up in the technician's record before any screen reads it
        // back.
        assertEquals("高级农艺师", tech.get("aptitude"));

        P91_NjsPresonActivity again = start(P91_NjsPresonActivity.class, null);
        until("read back", () -> text(again, R.id.tv_tx4).equals("高级农艺师"));
        assertEquals("赵老师", text(again, R.id.tv_tx1));
        assertEquals("小麦", text(again, R.id.tv_tx3));
        assertEquals("有问必答", text(again, R.id.tv_tx5));
    }

    /**
     * Opens the coin shop, waits for its four packages, picks the one at position 1 and confirms.
     * It then polls until a result screen starts and returns that intent's result extra joined to
     * the outcome text by a colon, e.g. "success:交易成功".
     */
    private String recharge() {
        P12_Activity shop = start(P12_Activity.class, null);
        GridView packages = (GridView) shop.findViewById(R.id.list);
        until("the packages", () -> packages.getAdapter() != null && packages.getAdapter().getCount() == 4);
        tapRow(packages, 1);
        shop.findViewById(R.id.btn_qr).performClick();
        Intent[] result = new Intent[1];
        // The intent is kept in an array so the lambda can store what it polled.
        until("the payment result", () -> (result[0] = next(shop)) != null);
        assertEquals(P122_Activity.class.getName(), result[0].getComponent().getClassName());
        P122_Activity outcome = start(P122_Activity.class, result[0]);
        return result[0].getStringExtra("result") + ":" + text(outcome, R.id.btxt);
    }

    @Test
    public void aRechargeEndsUnpaidUnlessPaid() {
        login(farmer);
        // Without PaidByTest.payNext the first recharge ends unpaid. The call lets the next
        // payment go through, so the second recharge succeeds.
        assertEquals("fair:交易失败", recharge());
        PaidByTest.payNext();
        assertEquals("success:交易成功", recharge());
    }

    @Test
    public void aWithdrawalLowersTheCoinsShown() {
        // Gives the technician 500 coins on the server before he logs in.
        server.mine.changeCoins(tech, 500, "1");
        login(tech);
        P13_Activity withdraw = start(P13_Activity.class, null);
        until("the coins", () -> text(withdraw, R.id.num).equals("500"));
        ((EditText) withdraw.findViewById(R.id.sp_neirong1)).setText("1.5");
        ((EditText) withdraw.findViewById(R.id.sp_neirong2)).setText("zhao@example.com");
        ((EditText) withdraw.findViewById(R.id.sp_neirong3)).setText("赵技师");
        // An amount of 1.5 is refused with a prompt whose confirm button only closes it, leaving
        // the screen open.
        withdraw.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        assertFalse("a wrong amount's prompt only closes", withdraw.isFinishing());
        ((EditText) withdraw.findViewById(R.id.sp_neirong1)).setText("200");
        // An amount of 200 is accepted, so a fresh screen then shows 500 - 200 = 300.
        withdraw.findViewById(R.id.btn).performClick();
        Intent[] result = new Intent[1];
        until("the result", () -> (result[0] = next(withdraw)) != null);
        assertEquals("tixian", result[0].getStringExtra("result"));
        P13_Activity again = start(P13_Activity.class, null);
        until("fewer coins", () -> text(again, R.id.num).equals("300"));
    }

    @Test
    public void settingsLeadToFeedbackAndAbout() {
        login(farmer);
        // Each settings row must start its own screen: feedback leads to P151 and about to P152.
        P15_Activity settings = start(P15_Activity.class, null);
        settings.findViewById(R.id.feedback).performClick();
        assertEquals(P151_Activity.class.getName(), opened(settings));
        settings.findViewById(R.id.about).performClick();
        assertEquals(P152_Activity.class.getName(), opened(settings));
    }
}
