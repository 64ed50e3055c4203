/*
 * Robolectric tests that drive the article, farmer and favourite screens against the server from
 * AppTest, waiting with until for each asynchronous result. Each test starts with two new users.
 * author writes posts through the real compose screen in post. reader searches, opens, favourites,
 * praises and replies. Assertions check both widgets and server records. Counts on
 * PullToRefreshListView lists include their header row.
 */
package com.bm.Njt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.Njt.fragment.P6_4_Fragment;
import com.bm.Njt.widget.ZrcListView;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.bm.test.AppTest;
import com.zalnetro.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 10, 16-18: the farmer list, the treasury and an article, my posts, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends AppTest {
    private Map<String, Object> author;
    private Map<String, Object> reader;

    @Before
    public void users() {
        // Set before each test so code that checks external storage finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The nickname carries a new server id, so a search by this name matches only this author.
        author = newUser(1, "种瓜人" + server.newId());
        reader = newUser(1, "读者");
    }

    private static ListView list(Activity activity) {
        // The pull-to-refresh wrapper holds the actual ListView, whose row 0 is the header.
        return ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    private static Intent next(Activity activity) {
        // Returns and removes the next intent the activity started, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String cropId(String name) throws Exception {
        // Scans every category's listCropDto for the first crop with exactly this name, and fails
        // the test if none matches.
        org.json.JSONArray categories = call("/front/crop/cropindex.html").getJSONArray("data");
        for (int i = 0; i < categories.length(); i++) {
            org.json.JSONArray crops = categories.getJSONObject(i).getJSONArray("listCropDto");
            for (int j = 0; j < crops.length(); j++) {
                if (crops.getJSONObject(j).getString("cropName").equals(name)) return crops.getJSONObject(j).getString("cropId");
            }
        }
        throw new AssertionError("no crop " + name);
    }

    /** Job 17: a post with a crop and two pictures, written from my posts. */
    private Map<String, Object> post(String title, String crop) throws Exception {
        login(author);
        P93_Activity mine = start(P93_Activity.class, null);
        // The right title button on my posts starts the compose screen, which is then created from
        // that intent.
        mine.findViewById(R.id.iv_right).performClick();
        P934_Activity write = start(P934_Activity.class, next(mine));
        ((EditText) write.findViewById(R.id.editText1)).setText(title);
        ((EditText) write.findViewById(R.id.editText2)).setText("早晨通风，控制湿度。");
        write.findViewById(R.id.sp_nei).performClick();
        // The crop picker's request is answered with RESULT_OK and the crop's id and name.
        shadowOf(write).receiveResult(next(write), Activity.RESULT_OK,
                new Intent().putExtra("plantcropid", cropId(crop)).putExtra("plantcropname", crop));
        for (int i = 0; i < 2; i++) {
            write.findViewById(R.id.add).performClick();
            // Item 1 of the picture dialog starts a request, which is answered with a new PNG file
            // uri.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            shadowOf(write).receiveResult(next(write), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("p" + i + ".png"))));
        }
        // The first upload is refused, so the first send must fail with a toast and close its
        // loading dialog; the second send must succeed.
        server.refuseOnce.add("/front/common/upload.html");
        write.findViewById(R.id.iv_right).performClick();
        until("the picture refused", () -> "暂时无法处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading ends", ShadowDialog.getLatestDialog().isShowing());
        write.findViewById(R.id.iv_right).performClick();
        until("posted", write::isFinishing);
        // Index 0 is expected to hold the newest article.
        Map<String, Object> article = server.articles.articles.get(0);
        assertEquals(title, article.get("artiTitle"));
        // The refused first attempt must not leave a second article with this title.
        assertEquals("one post", 1, server.articles.articles.stream().filter(x -> title.equals(x.get("artiTitle"))).count());
        // Both pictures must be attached to the article under upload type "6".
        assertEquals(2, server.uploadsOf("6", (String) article.get("artiId")).size());
        return article;
    }

    @Test
    public void aPostIsListedInMyPostsAndCanBeDeleted() throws Exception {
        Map<String, Object> article = post("温室黄瓜管理", "黄瓜");
        P93_Activity mine = start(P93_Activity.class, null);
        ListView list = (ListView) mine.findViewById(R.id.view_list);
        until("my post", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView builds a new row from the adapter, so its widgets are checked without any layout
        // pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("no checkbox", View.GONE, row.findViewById(R.id.check).getVisibility());
        // The row's right-side delete item must remove the post on the server.
        row.findViewById(R.id.tvRightItem).performClick();
        until("deleted", () -> !server.articles.articles.contains(article));
    }

    @Test
    public void theTreasuryFindsAPostByCropAndItsReaderFavouritesPraisesOnceAndReplies() throws Exception {
        Map<String, Object> article = post("番茄整枝", "番茄");
        login(reader);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment gets its image and HTTP helpers through the constructor.
        // executePendingTransactions attaches it now, so its views can be found.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new P6_4_Fragment(FinalBitmap.create(host), new FinalHttp())).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        EditText search = (EditText) host.findViewById(R.id.search_et);
        search.setText("番茄");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until("the hit", () -> list(host).getAdapter() != null && list(host).getAdapter().getCount() > 1);
        // One row for each tomato article, plus the header row.
        assertEquals(server.articles.articles.stream().filter(x -> "番茄".equals(x.get("cropName"))).count() + 1,
                list(host).getAdapter().getCount());
        // Row 1 is the first hit, because row 0 is the header.
        tapRow(list(host), 1);
        Intent opened = next(host);
        assertEquals(article.get("artiId"), opened.getStringExtra("artiId"));

        // The server record is edited directly before the detail opens, so the count shown must
        // come from it.
        article.put("praiseCount", "6");
        P6_4_1_Activity detail = start(P6_4_1_Activity.class, opened);
        until("the article", () -> text(detail, R.id.title_small).equals(article.get("artiTitle")));
        // The counts sit beside the praise button in one parent: child 1 is the praise count,
        // child 2 the 收藏 label and child 3 the favourite count.
        ViewGroup counts = (ViewGroup) detail.findViewById(R.id.zan).getParent();
        assertEquals("praises by 赞", "6", ((TextView) counts.getChildAt(1)).getText().toString());
        assertEquals("收藏", ((TextView) counts.getChildAt(2)).getText().toString());
        assertEquals("favourites by 收藏", "0", ((TextView) counts.getChildAt(3)).getText().toString());
        detail.findViewById(R.id.collect_btn).performClick();
        until("favourited", () -> text(detail, R.id.collect_btn).equals("取消收藏"));
        detail.findViewById(R.id.zan).performClick();
        until("praised", () -> "7".equals(article.get("praiseCount")));
        // A second praise. The later check that praiseCount is still 7, made after the reply has
        // gone through, shows it was not counted.
        detail.findViewById(R.id.zan).performClick();
        ((EditText) detail.findViewById(R.id.editText)).setText("学到了");
        detail.findViewById(R.id.submit_btn).performClick();
        until("the reply", () -> "1".equals(article.get("commentCount")));
        assertEquals("7", article.get("praiseCount"));
        // With one reply the list holds three rows, so two rows are not replies.
        until("the reply shown", () -> list(detail).getAdapter().getCount() == 3);
        // Ten more replies are posted through the API, making eleven in all.
        for (int i = 0; i < 10; i++) {
            call("/front/article/commcontent.html", "userId", "" + reader.get("userId"),
                    "artiId", (String) article.get("artiId"), "commContent", "回复" + i);
        }
        P6_4_1_Activity again = start(P6_4_1_Activity.class, opened);
        // Twelve rows are the two fixed rows plus the first ten replies. Thirteen, after paging,
        // means all eleven are shown.
        until("a page of replies", () -> list(again).getAdapter().getCount() == 12);
        // The helper gets this list and the path its next page loads from; the test then expects
        // one more row.
        pullUpAgainAfterAFailure((PullToRefreshListView) again.findViewById(R.id.pullToRefreshListView),
                "/front/article/articleeditreply.html");
        until("the next page of replies", () -> list(again).getAdapter().getCount() == 13);

        String grape = cropId("葡萄");
        // Eleven grape posts, one more than the ten rows a first page shows here.
        for (int i = 0; i < 11; i++) server.articles.create(author, "葡萄" + i, "正文", grape);
        search.setText("葡萄");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until("a page of posts", () -> list(host).getAdapter().getCount() == 11);
        pullUpAgainAfterAFailure((PullToRefreshListView) host.findViewById(R.id.pullToRefreshListView),
                "/front/article/articlelist.html");
        until("the next page of posts", () -> list(host).getAdapter().getCount() == 12);
    }

    @Test
    public void aFarmerFoundInTheListIsFollowedAndUnfollowed() throws Exception {
        login(reader);
        P6_1_Activity farmers = start(P6_1_Activity.class, null);
        EditText search = (EditText) farmers.findViewById(R.id.search_et);
        // Eleven matches: the first page shows ten plus the header, and paging adds the eleventh.
        for (int i = 0; i < 11; i++) newUser(1, "翻页农户" + i);
        search.setText("翻页农户");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until("a page of farmers", () -> list(farmers).getAdapter() != null && list(farmers).getAdapter().getCount() == 11);
        pullUpAgainAfterAFailure((PullToRefreshListView) farmers.findViewById(R.id.pullToRefreshListView),
                "/front/user/farmerlist.html");
        until("the next page of farmers", () -> list(farmers).getAdapter().getCount() == 12);
        search.setText((String) author.get("userNickname"));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two rows: the header and this author alone.
        until("the farmer", () -> list(farmers).getAdapter() != null && list(farmers).getAdapter().getCount() == 2);
        tapRow(list(farmers), 1);
        P6_1_1_Activity page = start(P6_1_1_Activity.class, next(farmers));
        until("his page", () -> text(page, R.id.title).equals(author.get("userNickname")));
        page.findViewById(R.id.collect_btn).performClick();
        String id = String.valueOf(author.get("userId"));
        // Type "1" marks a followed person, the same type keep uses for the farmer path.
        until("followed", () -> server.people.collected(String.valueOf(reader.get("userId")), "1", id));
        until("the label", () -> text(page, R.id.collect_btn).equals("取消收藏"));
        page.findViewById(R.id.collect_btn).performClick();
        until("unfollowed", () -> !server.people.collected(String.valueOf(reader.get("userId")), "1", id));
    }

    /**
     * Type "1" favourites a person through the farmer path keyed by userEditId; any other type
     * favourites an article by artiId. The server must answer with state "1".
     */
    private void keep(String type, String id) throws Exception {
        String path = type.equals("1") ? "/front/collect/insertfamercollect.html" : "/front/article/collect.html";
        String key = type.equals("1") ? "userEditId" : "artiId";
        assertEquals("1", call(path, "userId", "" + reader.get("userId"), key, id).getString("state"));
    }

    /** A finger on the row, drawn leftwards by this many pixels (0 is a tap), then lifted. */
    private static void finger(ListView list, View row, int leftwards) {
        long t = SystemClock.uptimeMillis();
        // The finger starts 20 pixels from the list's right edge, halfway down the row.
        float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Example: leftwards 200 sends moves at 20, 40 and so on up to 200, and lifts at x-200 at
        // time t+220. Leftwards 0 sends no move, which makes a tap.
        for (int moved = 20; moved <= leftwards; moved += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + moved, MotionEvent.ACTION_MOVE, x - moved, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + leftwards + 20, MotionEvent.ACTION_UP, x - leftwards, y, 0));
        // Idling the main looper runs whatever the touch posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouritesShowPeopleAndArticlesAndTwoDeletesEachDeleteTheirOwn() throws Exception {
        // Both articles are made with an empty crop and favourited by reader through the API
        // before reader logs in.
        Map<String, Object> a = server.articles.create(author, "甲", "正文", "");
        Map<String, Object> b = server.articles.create(author, "乙", "正文", "");
        keep("1", "" + author.get("userId"));
        keep("2", (String) a.get("artiId"));
        keep("2", (String) b.get("artiId"));
        login(reader);
        P10_Activity favourites = start(P10_Activity.class, null);
        ListView list = (ListView) favourites.findViewById(R.id.view_list);
        until("people", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A tap on the single person row must open that farmer's page.
        finger(list, list.getChildAt(0), 0);
        assertEquals(P6_1_1_Activity.class.getName(), next(favourites).getComponent().getClassName());
        favourites.findViewById(R.id.radio2).performClick();
        until("articles", () -> list.getAdapter().getCount() == 2);
        View row = list.getChildAt(0);
        finger(list, row, 200);
        // The 200-pixel swipe must leave the row scrolled by exactly the right view width,
        // revealing delete, and must start no activity.
        assertEquals(((ZrcListView) list).getRightViewWidth(), row.getScrollX());
        assertNull(next(favourites));
        // Which article sits in row 0 is read from its title, not assumed.
        Map<String, Object> swiped = ((TextView) row.findViewById(R.id.textView1)).getText().toString().equals("甲") ? a : b;
        Map<String, Object> kept = swiped == a ? b : a;
        row.findViewById(R.id.tvRightItem).performClick();
        // Only the swiped article loses its favourite; the other keeps its one collector.
        until("the swiped row's delete", () -> server.people.collectors("2", (String) swiped.get("artiId")) == 0
                && server.people.collectors("2", (String) kept.get("artiId")) == 1 && list.getAdapter().getCount() == 1);
        // The batch path: the right title button, a click on row 0, then del.
        favourites.findViewById(R.id.iv_right).performClick();
        list.getAdapter().getView(0, null, list).performClick();
        // The first batch delete fails once; it must show the network toast and keep the row.
        server.failOnce.add("/front/collect/deletecollects.html");
        favourites.findViewById(R.id.del).performClick();
        until("the failure", () -> "网络连接异常，请重新再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a failed delete keeps its row", 1, list.getAdapter().getCount());
        favourites.findViewById(R.id.del).performClick();
        // The retry must remove the last article favourite and hide del.
        until("the chosen delete", () -> server.people.collectors("2", (String) a.get("artiId"))
                + server.people.collectors("2", (String) b.get("artiId")) == 0
                && favourites.findViewById(R.id.del).getVisibility() != View.VISIBLE);
        // The person favourite must survive both article deletes.
        assertTrue(server.people.collected("" + reader.get("userId"), "1", "" + author.get("userId")));
    }
}
