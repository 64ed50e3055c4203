/*
 * Runs the question flow end to end on the fake server. A farmer composes a question with pictures
 * or a voice clip and picks technicians; the tests then search it, read and adopt answers, close
 * or delete it, and answer as the technician. users creates a farmer with fixed region ids and a
 * technician, then logs in as the farmer. compose and pickAndSubmit drive the compose and
 * technician pages and are shared by several tests. Started activities are only recorded, so each
 * next page is taken with next and started by hand, and picker results are fed back through
 * answer. Some questions and answers are seeded straight through call, skipping the UI.
 */
package com.bm.Njt.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.Njt.widget.ViewOnLocation;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.bm.test.AppTest;
import com.zalnetro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11-15: asking, my questions, search, answering, my answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest extends AppTest {
    private Map<String, Object> farmer;
    private Map<String, Object> tech;

    @Before
    public void users() {
        // Reports external storage as mounted for the pages under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        farmer = newUser(1, "老李");
        // Fixed region ids p1, c1 and a1. The area-filter test asserts that the question carries
        // these ids, not the filter's.
        farmer.put("provinceId", "p1");
        farmer.put("cityId", "c1");
        farmer.put("countryId", "a1");
        tech = newUser(2, "张技师");
        // The farmer stays the current user. Tests that act as the technician switch with
        // login(tech).
        login(farmer);
    }

    private static ListView list(Activity activity) {
        // The pages wrap their lists in a PullToRefreshListView; this returns the inner ListView.
        // Its adapter counts a header row, which is why row 1 is the first item in several tests.
        return ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    private static Intent next(Activity activity) {
        // Takes the next recorded started intent. Each call consumes one, so a later call returns
        // the following intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void answer(Activity activity, Intent request, Intent result) {
        // Delivers RESULT_OK with result for request, as if the started page had returned it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    private File voiceClip() throws Exception {
        // Writes a small fake AMR file with a unique name under the cache directory. Its upload
        // can later be compared byte for byte.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip" + server.newId() + ".amr");
        Files.write(clip.toPath(), "#!AMR\n录音".getBytes(StandardCharsets.UTF_8));
        return clip;
    }

    /** The compose screen filled in as a user does, up to the technician list it opens. */
    private P6_2_1_Activity compose(File voice) throws Exception {
        P6_2_Activity compose = start(P6_2_Activity.class, null);
        // Without a voice clip, text is entered and two pictures are added: each time, item 1 of
        // the source dialog is chosen and answered with a PNG uri. With a clip, the recorder's
        // result is answered with its path and a length of 3.2 seconds.
        if (voice == null) {
            compose.findViewById(R.id.imageBtn).performClick();
            ((EditText) compose.findViewById(R.id.editText1)).setText("黄瓜叶片发黄怎么办");
            for (int i = 0; i < 2; i++) {
                compose.findViewById(R.id.view_img_add).performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                answer(compose, next(compose), new Intent().setData(Uri.fromFile(png("leaf" + i + ".png"))));
            }
        } else {
            compose.findViewById(R.id.voiceBtn).performClick();
            answer(compose, next(compose), new Intent().putExtra("voicePath", voice.getPath()).putExtra("voiceTime", 3.2f));
        }
        // button3 opens the crop picker. Answering with crop 7 ties the question to the crop the
        // tests give the technician.
        compose.findViewById(R.id.button3).performClick();
        answer(compose, next(compose), new Intent().putExtra("plantcropid", "7").putExtra("plantcropname", "黄瓜"));
        compose.findViewById(R.id.submit).performClick();
        // Submit opens the technician list rather than sending; the question is sent from that
        // page.
        P6_2_1_Activity choose = start(P6_2_1_Activity.class, next(compose));
        // More than one row means at least one technician below the header.
        until("technicians", () -> list(choose).getAdapter() != null && list(choose).getAdapter().getCount() > 1);
        return choose;
    }

    /** Picks the newest technician (the first row after the list's header) and submits. */
    private Map<String, Object> pickAndSubmit(P6_2_1_Activity choose) throws Exception {
        tapRow(list(choose), 1);
        choose.findViewById(R.id.quanxuan_submit).performClick();
        until("the question sent", choose::isFinishing);
        // Reads index 0 of the server's question list as the question just sent.
        return server.questions.questions.get(0);
    }

    @Test
    public void aFarmerAsksWithPicturesAndPicksATechnician() throws Exception {
        // The technician gets a crop and an aptitude, so the first line of the row reads 擅长作物
        // followed by the crop name.
        tech.put("crop", List.of(Map.of("cropId", "7", "cropName", "黄瓜")));
        tech.put("aptitude", "高级农艺师");
        P6_2_1_Activity choose = compose(null);
        View row = list(choose).getAdapter().getView(1, null, list(choose));
        assertEquals("擅长作物：黄瓜", ((TextView) row.findViewById(R.id.textView2)).getText().toString().split("\n")[0]);
        tapRow(list(choose), 1);
        // The first submit's picture upload is refused. A toast appears, the loading dialog closes
        // and the page stays open, so the second submit sends the question again.
        server.refuseOnce.add("/front/common/upload.html");
        choose.findViewById(R.id.quanxuan_submit).performClick();
        until("the picture refused", () -> "暂时无法处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading ends", ShadowDialog.getLatestDialog().isShowing());
        choose.findViewById(R.id.quanxuan_submit).performClick();
        until("the question sent", choose::isFinishing);
        Map<String, Object> q = server.questions.questions.get(0);
        assertEquals("黄瓜叶片发黄怎么办", q.get("content"));
        // farmTeacher holds the chosen technician ids as strings. The region comes from the
        // farmer's account (p1), and both pictures are stored for the question with fileType 1.
        assertEquals(List.of(String.valueOf(tech.get("userId"))), q.get("farmTeacher"));
        assertEquals("p1", q.get("provinceId"));
        List<Map<String, Object>> files = server.uploadsOf("1", (String) q.get("quesId"));
        assertEquals(2, files.size());
        assertEquals("1", files.get(0).get("fileType"));
        // After sending, the page opens the farmer's own question list.
        assertEquals(P6_2_2_Activity.class.getName(), next(choose).getComponent().getClassName());
    }

    @Test
    public void aVoiceQuestionUploadsTheRecordingAsItIs() throws Exception {
        File clip = voiceClip();
        Map<String, Object> q = pickAndSubmit(compose(clip));
        List<Map<String, Object>> files = server.uploadsOf("1", (String) q.get("quesId"));
        // A voice question's file is stored with fileType 2. Fetching it from the server returns
        // exactly the bytes voiceClip wrote.
        assertEquals("2", files.get(0).get("fileType"));
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + files.get(0).get("path")).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aReloadClearsTheChoiceSoASubmitAsksForOne() throws Exception {
        P6_2_1_Activity choose = compose(null);
        tapRow(list(choose), 1);
        // Choosing one row sets the count to 1. button1 reloads the list and must reset the count
        // to 0, so the submit is refused with a toast and the page stays open; choosing again then
        // sends to the technician.
        assertEquals("1", text(choose, R.id.quanxuan_count));
        choose.findViewById(R.id.button1).performClick();
        until("the reload", () -> text(choose, R.id.quanxuan_count).equals("0") && list(choose).getAdapter().getCount() > 1);
        choose.findViewById(R.id.quanxuan_submit).performClick();
        assertEquals("至少选择一个农技师", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        assertEquals(tech.get("userId"), Integer.valueOf((String) ((List<?>) pickAndSubmit(choose).get("farmTeacher")).get(0)));
    }

    private String firstRegion(String parent) throws Exception {
        // Returns the id of the first region under parent, where "0" asks for provinces. The test
        // uses it to place the technician in the first province, city and district.
        return call("/front/address/getAddress.html", "id", parent).getJSONArray("data").getJSONObject(0).getString("addrId");
    }

    @Test
    public void anAreaFilterLeavesTheQuestionsOwnRegion() throws Exception {
        String province = firstRegion("0");
        String city = firstRegion(province);
        String district = firstRegion(city);
        tech.put("provinceId", province);
        tech.put("cityId", city);
        tech.put("countryId", district);
        P6_2_1_Activity choose = compose(null);
        // The area filter view is a private field of the page, reached by reflection.
        ViewOnLocation areas = ReflectionHelpers.getField(choose, "viewOnLocation");
        ListView districts = (ListView) areas.findViewById(R.id.listView3);
        until("districts", () -> districts.getAdapter() != null && districts.getAdapter().getCount() > 0);
        // Tapping another province (row 1) meets a refused city fetch, so the district list still
        // shows the first province's districts. Tapping one of them must still filter by the first
        // province.
        server.refuseOnce.add("/front/address/getAddress.html");
        tapRow((ListView) areas.findViewById(R.id.listView1), 1);
        until("another province's cities refused", () -> "暂时无法处理".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(districts, 0);
        until("the filter of the province shown", () -> {
            // The recorded addresses are read under their lock. The trailing & makes the match
            // exact: with province 12, "provinceId=12&" does not match a request for 123.
            synchronized (server.addresses) {
                return server.addresses.stream().anyMatch(a -> a.contains("getFarmTeacherList") && a.contains("provinceId=" + province + "&"));
            }
        });
        // Two rows: the header plus the one technician placed in that district.
        until("the technicians of that area", () -> list(choose).getAdapter().getCount() == 2);
        Map<String, Object> q = pickAndSubmit(choose);
        assertEquals(List.of(String.valueOf(tech.get("userId"))), q.get("farmTeacher"));
        // The question still carries the farmer's own region, p1 and a1, and not the region of the
        // filter.
        assertEquals("p1", q.get("provinceId"));
        assertEquals("a1", q.get("areaId"));
    }

    /** A question put to the technician, as saveQuestion stores it; returns its id. */
    private String seedQuestion(String content) throws Exception {
        // The first entry of the reply's data array is the new question's id.
        return call("/front/question/saveQuestion.html", "userId", "" + farmer.get("userId"), "content", content,
                "payCoins", "0", "cropId", "7", "solutionType", "1", "farmTeacher", "" + tech.get("userId"))
                .getJSONArray("data").getString(0);
    }

    private void seedAnswer(String quesId, String text) throws Exception {
        JSONObject reply = call("/front/question/saveQuestionAnswer.html", "userId", "" + tech.get("userId"), "quesId", quesId,
                "answContent", text, "fileType", "0", "role", "2");
        // A state of "1" means the save succeeded. The whole reply serves as the failure message.
        assertEquals(reply.toString(), "1", reply.getString("state"));
    }

    @Test
    public void myQuestionsAnAnswerAdoptedMovesToSolvedAndCanBeDeleted() throws Exception {
        String quesId = seedQuestion("番茄裂果");
        seedAnswer(quesId, "注意均匀浇水");
        P6_2_2_Activity mine = start(P6_2_2_Activity.class, null);
        ListView pending = (ListView) mine.findViewById(R.id.listView1);
        // Unsolved questions appear in listView1 and solved ones in listView2.
        until("pending", () -> pending.getAdapter() != null && pending.getAdapter().getCount() == 1);
        tapRow(pending, 0);
        P6_2_3_Activity answers = start(P6_2_3_Activity.class, next(mine));
        // The header shows the answer count. Row 1 is the question itself and row 2 is the first
        // answer.
        until("the answer", () -> text(answers, R.id.textView4).equals("1人回答"));
        tapRow(list(answers), 1);
        assertNull("the question's own row opens no answer", next(answers));
        View row = list(answers).getAdapter().getView(2, null, list(answers));
        assertEquals("注意均匀浇水", ((android.widget.TextView) row.findViewById(R.id.textView2)).getText().toString());
        // Adopting through the answer's button sets finishType to 1, finishes the page and opens
        // the question detail page.
        row.findViewById(R.id.button).performClick();
        until("adopted", answers::isFinishing);
        assertEquals("1", server.questions.question(quesId).get("finishType"));
        assertEquals(P6_5_1_Activity.class.getName(), next(answers).getComponent().getClassName());

        P6_2_2_Activity again = start(P6_2_2_Activity.class, null);
        ListView solved = (ListView) again.findViewById(R.id.listView2);
        until("solved", () -> solved.getAdapter() != null && solved.getAdapter().getCount() == 1);
        // Entering choose mode and pressing del with nothing chosen only hides del again. A row
        // tap still opens the question, and the row's item_right deletes it on the server.
        again.findViewById(R.id.choice).performClick();
        again.findViewById(R.id.del).performClick();
        assertEquals("nothing chosen ends choosing", View.INVISIBLE, again.findViewById(R.id.del).getVisibility());
        tapRow(solved, 0);
        assertNotNull("a tap opens the question again", next(again));
        solved.getAdapter().getView(0, null, solved).findViewById(R.id.item_right).performClick();
        until("deleted", () -> server.questions.questions.stream().noneMatch(q -> q.get("quesId").equals(quesId)));
    }

    @Test
    public void aQuestionWithoutAnswersCanBeClosed() throws Exception {
        String quesId = seedQuestion("苹果落叶");
        P6_2_3_Activity answers = start(P6_2_3_Activity.class, new Intent().putExtra("quesId", quesId));
        // close becomes visible once the page has loaded a question with no answers. Confirming it
        // sets finishType to 3.
        until("the close button", () -> answers.findViewById(R.id.close).getVisibility() == View.VISIBLE);
        answers.findViewById(R.id.close).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("closed", () -> "3".equals(server.questions.question(quesId).get("finishType")));
    }

    @Test
    public void searchFindsAQuestionAndItsVoicePlays() throws Exception {
        // The voice question just sent is given a content unique to its id, so the search matches
        // it alone: two rows, the header plus the hit.
        String quesId = pickAndSubmit(compose(voiceClip())).get("quesId").toString();
        String words = "搜索词" + quesId;
        server.questions.question(quesId).put("content", words);
        P6_5_Activity search = start(P6_5_Activity.class, null);
        EditText field = (EditText) search.findViewById(R.id.search_et);
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until("the hit", () -> list(search).getAdapter() != null && list(search).getAdapter().getCount() == 2);
        tapRow(list(search), 1);
        Intent opened = next(search);
        assertEquals(quesId, opened.getStringExtra("quesId"));

        P6_5_1_Activity detail = start(P6_5_1_Activity.class, opened);
        View bubble = detail.findViewById(R.id.voice_play_left_layout);
        until("the voice bubble", () -> bubble.getVisibility() == View.VISIBLE);
        String url = server.baseUrl() + server.uploadsOf("1", quesId).get(0).get("path");
        // Registers the clip's URL with Robolectric's media player shadow, with a duration of 2000
        // ms, so playback can start. While it plays, the bubble's icon becomes an
        // AnimationDrawable.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        bubble.performClick();
        until("playing", () -> ((ImageView) detail.findViewById(R.id.voice_play_left)).getDrawable() instanceof AnimationDrawable);

        // Drains the recorded intents so the check below sees only what the row tap starts.
        while (next(detail) != null) {
            // the screens started before this one
        }
        tapRow(list(detail), 1);
        assertNull("the question's own row opens no answer", next(detail));
        StringBuilder teachers = new StringBuilder();
        // Eleven new technicians each answer one new question, which is more than the first page
        // of the detail shows. The row count goes from 12 to 13 only once a further page arrives.
        for (int i = 0; i < 11; i++) teachers.append(i == 0 ? "" : ",").append(newUser(2, "技师" + i).get("userId"));
        String asked = call("/front/question/saveQuestion.html", "userId", "" + farmer.get("userId"), "content", "多人回答",
                "payCoins", "0", "cropId", "7", "solutionType", "1", "farmTeacher", teachers.toString())
                .getJSONArray("data").getString(0);
        for (String teacher : teachers.toString().split(",")) {
            call("/front/question/saveQuestionAnswer.html", "userId", teacher, "quesId", asked, "answContent", "答",
                    "fileType", "0", "role", "2");
        }
        P6_5_1_Activity answers = start(P6_5_1_Activity.class, new Intent().putExtra("quesId", asked));
        until("a page of answers", () -> list(answers).getAdapter().getCount() == 12);
        // The next page is fetched by a pull-up that first fails on the detail path and is then
        // made again.
        pullUpAgainAfterAFailure((PullToRefreshListView) answers.findViewById(R.id.pullToRefreshListView),
                "/front/question/getQuestionDetail.html");
        until("the next page of answers", () -> list(answers).getAdapter().getCount() == 13);

        // Eleven matching questions fill more than one search page. The search text is then
        // changed without searching, and the pull-up must still use the last searched words, as
        // the count reaching 12 shows.
        for (int i = 0; i < 11; i++) seedQuestion("翻页问题" + i);
        field.setText("翻页问题");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until("a page of questions", () -> list(search).getAdapter().getCount() == 11);
        field.setText("还没搜索的词");
        pullUpAgainAfterAFailure((PullToRefreshListView) search.findViewById(R.id.pullToRefreshListView),
                "/front/question/questionList.html");
        until("the next page of the search shown", () -> list(search).getAdapter().getCount() == 12);
    }

    @Test
    public void theTechnicianSeesTheQuestionAndAnswersWithTextAndVoice() throws Exception {
        // The seeded question is put to the technician. After the switch of user it is the only
        // row under the header of the to-do list.
        String quesId = seedQuestion("玉米叶斑");
        login(tech);
        P7_1_Activity todo = start(P7_1_Activity.class, null);
        until("the question", () -> list(todo).getAdapter() != null && list(todo).getAdapter().getCount() == 2);
        tapRow(list(todo), 1);
        P7_1_2_Activity detail = start(P7_1_2_Activity.class, next(todo));
        until("the detail", () -> text(detail, R.id.title).equals("老李的提问"));
        detail.findViewById(R.id.answerBtn).performClick();
        P7_1_3_Activity thread = start(P7_1_3_Activity.class, next(detail));
        until("the reply bar", () -> thread.findViewById(R.id.pinglun_ll).getVisibility() == View.VISIBLE);
        ((EditText) thread.findViewById(R.id.editText)).setText("可用多菌灵防治");
        thread.findViewById(R.id.button).performClick();
        // The answers are read under the server's lock while the page's request may still be
        // recording them.
        until("the text answer", () -> {
            synchronized (server) {
                return server.questions.answers.stream().anyMatch(a -> "可用多菌灵防治".equals(a.get("answContent")));
            }
        });

        File clip = voiceClip();
        // The first voice upload is refused: a toast appears and the loading dialog closes. A
        // second recording then goes through and is stored with fileType 2 for this question.
        server.refuseOnce.add("/front/common/upload.html");
        thread.findViewById(R.id.voiceBtn).performClick();
        answer(thread, next(thread), new Intent().putExtra("voicePath", clip.getPath()).putExtra("voiceTime", 2f));
        until("the clip refused", () -> "暂时无法处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading ends", ShadowDialog.getLatestDialog().isShowing());
        thread.findViewById(R.id.voiceBtn).performClick();
        answer(thread, next(thread), new Intent().putExtra("voicePath", clip.getPath()).putExtra("voiceTime", 2f));
        until("the voice answer", () -> {
            synchronized (server) {
                return server.questions.answers.stream().anyMatch(a -> "2".equals(a.get("fileType")) && quesId.equals(a.get("quesId")));
            }
        });
        // Three rows: the question plus the text and voice answers.
        until("the thread shows both", () -> list(thread).getAdapter().getCount() == 3);
    }

    @Test
    public void myAnswersListsUnresolvedAndResolvedAndDeletes() throws Exception {
        // One question stays open and the other has its answer adopted, so each tab of the
        // technician's answers holds one row.
        String open = seedQuestion("小麦倒伏");
        String solved = seedQuestion("葡萄霜霉");
        seedAnswer(open, "控制氮肥");
        seedAnswer(solved, "喷波尔多液");
        call("/front/question/adoptAnswer.html", "userId", "" + tech.get("userId"), "quesId", solved);
        login(tech);
        P93B_Activity mine = start(P93B_Activity.class, null);
        ListView unresolved = (ListView) mine.findViewById(R.id.listView1);
        ListView resolved = (ListView) mine.findViewById(R.id.listView2);
        until("both tabs", () -> unresolved.getAdapter() != null && unresolved.getAdapter().getCount() == 1
                && resolved.getAdapter() != null && resolved.getAdapter().getCount() == 1);
        mine.findViewById(R.id.choice).performClick();
        mine.findViewById(R.id.del).performClick();
        assertEquals("nothing chosen ends choosing", View.INVISIBLE, mine.findViewById(R.id.del).getVisibility());
        tapRow(resolved, 0);
        assertNotNull("a tap opens the question again", next(mine));
        resolved.getAdapter().getView(0, null, resolved).findViewById(R.id.item_right).performClick();
        until("gone from my list", () -> {
            try {
                // The same list query with businessType 5 for the technician must return no rows.
                // An exception becomes an AssertionError, so the test fails at once instead of
                // waiting again.
                return call("/front/question/questionList.html", "businessType", "5", "userId", "" + tech.get("userId")).getInt("rows") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Deleting from the technician's list leaves the question's finishType of 1 as it was.
        assertEquals("1", server.questions.question(solved).get("finishType"));
    }
}
