/*
 * Drives the personal-area screens in Robolectric against the base class's fake server: daily
 * check-in, the paged message and coin-record lists, feedback, the about and share pages, the
 * one-field editors, the agreement and the password reset. Each test runs as the account that
 * logIn creates just before it. The user map is shared state that the server updates, so balances
 * are read straight from it. Replies arrive asynchronously, so each step that depends on the
 * server waits with until before the next tap. Adding a path to refuseOnce or failOnce sets up a
 * one-off refused or failed reply, which exercises the error branches.
 */
package com.bm.Njt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.Njt.widget.FzmListView;
import com.bm.frame.UserInfo;
import com.bm.frame.activity.XieyiActivity;
import com.bm.test.AppTest;
import com.zalnetro.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The pages that hang from the "my" pages: check-in, messages, records, feedback, about, the editors. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest extends AppTest {
    /**
     * The account created in logIn. The server writes to this map, for example the coin balance,
     * so assertions read it directly.
     */
    private Map<String, Object> user;

    @Before
    public void logIn() {
        // The phone number is 139 followed by eight digits offset by newId: newId 5 gives
        // 13910000005. Each test therefore gets its own number as long as newId differs.
        user = server.accounts.create("139" + (10000000 + server.newId()), "pw", 1);
        // Makes the new account the app's current user before any page starts.
        UserInfo.setUserId((Integer) user.get("userId"));
    }

    @Test
    public void checkInAddsThatDaysCoinsOnceADay() {
        // A check-in yesterday with a run of two makes today the third day in a row. That is the
        // state the day field and the r3 slot are checked against.
        server.mine.lastSign.put(user.get("userId"), LocalDate.now().minusDays(1));
        server.mine.run.put(user.get("userId"), 2);
        P11_QianDaoActivity page = start(P11_QianDaoActivity.class, null);
        until("the run", () -> text(page, R.id.day).equals("2"));
        assertEquals("day 3 is today", LocalDate.now().toString(), text(page, R.id.r3));
        // After the tap the run rises to 3 and the r3 slot moves on to tomorrow as day 4. The
        // toast and the stored balance both show a reward of 2 coins.
        page.findViewById(R.id.btn_qian).performClick();
        until("the check-in", () -> text(page, R.id.day).equals("3"));
        assertEquals("day 4 is tomorrow", LocalDate.now().plusDays(1).toString(), text(page, R.id.r3));
        assertEquals("签到成功，获得2金币", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.get("coin"));

        // A second tap on the same day must be refused with a toast and must leave the balance at
        // 2.
        page.findViewById(R.id.btn_qian).performClick();
        until("the refusal", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, user.get("coin"));
    }

    /**
     * Moves the selection to the last row on every check. Each page that is appended moves the
     * end, so the next page is asked for again until the adapter reaches the expected count.
     */
    private static void scrollToEnd(ListView list, int rows) {
        until(rows + " rows", () -> {
            list.setSelection(list.getCount() - 1);
            return list.getAdapter().getCount() == rows;
        });
    }

    @Test
    public void messagesPageOnAndTappedOnesStayRead() {
        // Eleven messages against a first page of 10 rows need one scroll to the end. The expected
        // 12 is the count the list's adapter reports once the last message is in.
        for (int i = 0; i < 11; i++) server.mine.send(user.get("userId"), "通知" + i, "内容");
        P14_Activity page = start(P14_Activity.class, null);
        ListView list = (ListView) page.findViewById(R.id.view_list);
        until("the first page", () -> list.getAdapter().getCount() == 10);
        scrollToEnd(list, 12);
        // loadingMore is a private flag of the list, read by reflection. The wait ensures the page
        // request has finished before a refusal is queued for the refresh.
        until("the last page", () -> !(Boolean) ReflectionHelpers.getField(list, "loadingMore"));
        // The refresh is refused. The list must still leave its refreshing state and keep the rows
        // already shown, because rows 0 and 1 are tapped next.
        server.refuseOnce.add("/front/message/getMessage.html");
        ((FzmListView) list).refresh();
        until("the refusal shown", () -> !(Boolean) ReflectionHelpers.getField(list, "refreshing"));
        // Tapping a row marks that message read on the server, which sets isview to "1".
        tapRow(list, 0);
        until("marked read", () -> "1".equals(server.mine.messages.get(0).get("isview")));
        tapRow(list, 1);
        until("the second marked read", () -> "1".equals(server.mine.messages.get(1).get("isview")));
        // Row 0 is rendered again after the second tap. This checks that its read state survived
        // in the adapter: a read title is drawn in grey, 0xFF999999.
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_title);
        assertEquals("the first stays grey", 0xFF999999, first.getCurrentTextColor());
    }

    @Test
    public void recordsPageOnToTheLastPageAfterARefusalAndAFailure() {
        // 25 records of one coin each. With pages of 10 rows this takes three loads: 10, then 20,
        // then 25.
        for (int i = 0; i < 25; i++) server.mine.changeCoins(user, 1, "1");
        // The first load is refused, so the list leaves its refreshing state possibly without an
        // adapter, hence the null check below. Only the manual refresh brings in the first page.
        server.refuseOnce.add("/front/applycash/getDealRecord.html");
        P121_Activity page = start(P121_Activity.class, null);
        FzmListView list = (FzmListView) page.findViewById(R.id.view_list);
        until("the refusal shown", () -> !(Boolean) ReflectionHelpers.getField(list, "refreshing"));
        list.refresh();
        until("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // One page request fails during the scroll. scrollToEnd keeps reselecting the last row, so
        // the list asks again and still reaches all 25 rows. The empty failOnce afterwards shows
        // the failure was actually hit.
        server.failOnce.add("/front/applycash/getDealRecord.html");
        scrollToEnd(list, 25);
        assertTrue(server.failOnce.isEmpty());
        // Two quick taps on one row's delete must remove that row only, so 25 becomes 24 and not
        // 23. idleFor runs main-thread work posted within the next 400 ms before the count is
        // taken.
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.tvRightItem);
        delete.performClick();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("a row's delete tapped twice removes that row alone", 24, list.getAdapter().getCount());
    }

    @Test
    public void feedbackIsSent() {
        P151_Activity page = start(P151_Activity.class, null);
        // A submit with no text shows a prompt dialog. Confirming the dialog must leave the page
        // open.
        page.findViewById(R.id.btn_tj).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        assertFalse("an empty feedback's prompt only closes", page.isFinishing());
        ((EditText) page.findViewById(R.id.sp_neirong)).setText("希望增加病虫害图库");
        page.findViewById(R.id.btn_tj).performClick();
        // Once text is entered, the submit sends it and the server stores it under opinContent.
        until("stored", () -> server.mine.feedback.stream().anyMatch(f -> "希望增加病虫害图库".equals(f.get("opinContent"))));
    }

    @Test
    public void aboutLeadsToSharingTheApp() {
        P152_Activity about = start(P152_Activity.class, null);
        // sp_nei on the about page asks for the share page. Robolectric only records that intent,
        // so the share page is started separately.
        about.findViewById(R.id.sp_nei).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(P153_Activity.class.getName(), next.getComponent().getClassName());
        P153_Activity share = start(P153_Activity.class, null);
        share.findViewById(R.id.weixin_share).performClick();
        assertEquals("开始分享.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shared check for the one-field editors: type a value, tap iv_right, then expect RESULT_OK
     * with the value under key. The value is 值 plus the key, so each editor's result is distinct.
     */
    private static void edit(Class<? extends Activity> editor, String key) {
        Activity page = start(editor, null);
        ((EditText) page.findViewById(R.id.sp_neirong)).setText("值" + key);
        page.findViewById(R.id.iv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("值" + key, shadowOf(page).getResultIntent().getStringExtra(key));
    }

    @Test
    public void editorsReturnTheirValues() {
        edit(P811_Activity.class, "userNickname");
        edit(P812_Activity.class, "identityno");
        edit(P815_Activity.class, "Sign");
        P816_Activity plant = start(P816_Activity.class, null);
        EditText scale = (EditText) plant.findViewById(R.id.sp_neirong);
        // The text is sent through an input connection, as a keyboard would send it. The assertion
        // below expects the unit 亩 to be dropped, so "50亩" comes back as "50".
        scale.onCreateInputConnection(new EditorInfo()).commitText("50亩", 1);
        plant.findViewById(R.id.iv_right).performClick();
        assertEquals("the planting scale takes digits only", "50", shadowOf(plant).getResultIntent().getStringExtra("Plant"));
        edit(P911_Activity.class, "Aptitude");
    }

    @Test
    public void theAgreementReturnsItsAcceptance() {
        XieyiActivity page = start(XieyiActivity.class, null);
        page.findViewById(R.id.xieyi_btn_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isYes", false));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        // The reset runs for the phone of the account that logIn created.
        String phone = (String) user.get("userPhone");
        P5_Activity page = start(P5_Activity.class, null);
        ((EditText) page.findViewById(R.id.p5_et_phone)).setText(phone);
        page.findViewById(R.id.p5_btn_ver).performClick();
        // Waits for two things: the server must have issued a code, and the send button must be
        // disabled, which shows the page has reacted to the send.
        until("the code", () -> server.accounts.smsCode(phone) != null && !page.findViewById(R.id.p5_btn_ver).isEnabled());
        ((EditText) page.findViewById(R.id.p5_et_verify)).setText(server.accounts.smsCode(phone));
        ((EditText) page.findViewById(R.id.p5_et_password)).setText("new-pw");
        ((EditText) page.findViewById(R.id.p5_et_password2)).setText("new-pw");
        // A successful reset finishes the page. After that, the server accepts the new password
        // for that phone.
        page.findViewById(R.id.p5_btn_submit).performClick();
        until("back to login", page::isFinishing);
        assertTrue(server.accounts.checkPassword(phone, "new-pw"));
    }
}
