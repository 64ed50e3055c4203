/*
 * Drives the forum screens end to end under Robolectric against the AppTest server, logged in as
 * one team leader. A team is created through the forum fragment hosted in a bare activity, and its
 * check runs again after one forced upload refusal so the retry path is covered. The team is then
 * checked on the server and in the lists. A topic with two pictures gets a reply, an @-reply to
 * that reply, and likes. Paging is checked by adding rows straight through server calls and
 * pulling up after a failed load.
 */
package com.bm.Njt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.Njt.fragment.P6_3_Fragment;
import com.bm.Njt.imagescan.SimpleImageActivity;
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

/** Jobs 19-20: teams, members, my teams, topics with pictures, replies and @-replies, likes. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends AppTest {
    private Map<String, Object> leader;

    @Before
    public void users() {
        // The picture picks below hand the screens file URIs, so external storage is reported as
        // mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        leader = newUser(1, "组长");
        login(leader);
    }

    /**
     * The ids name pull-to-refresh widgets, and the rows the tests count sit in the inner list
     * each one wraps.
     */
    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Presses the picture button and chooses the second entry of the dialog it raises. It then
     * answers the activity that choice started with an OK result carrying a file URI, as a gallery
     * pick would.
     */
    private void pickPicture(Activity activity, View button, String name) throws Exception {
        button.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(name))));
    }

    /** Creates a team from the forum page; returns the page's host. */
    private FragmentActivity createTeam(String title) throws Exception {
        // A plain FragmentActivity hosts the forum fragment. The pending transaction is executed
        // at once so the fragment's views exist before create_team is looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        P6_3_Fragment forum = new P6_3_Fragment(FinalBitmap.create(host), new FinalHttp());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forum).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(R.id.create_team).performClick();
        P6_3_2_Activity create = start(P6_3_2_Activity.class, next(host));
        pickPicture(create, create.findViewById(R.id.imageView), "team.png");
        ((EditText) create.findViewById(R.id.editText1)).setText(title);
        ((EditText) create.findViewById(R.id.editText2)).setText("交流种植经验");
        // One refusal of the upload path is queued. The first submit must show the refusal toast
        // and leave the screen open, and only the second submit may finish it.
        server.refuseOnce.add("/front/common/upload.html");
        create.findViewById(R.id.submit).performClick();
        until("the picture refused", () -> "暂时无法处理".equals(ShadowToast.getTextOfLatestToast()));
        create.findViewById(R.id.submit).performClick();
        until("created", create::isFinishing);
        // Exactly one team with this title must exist after the two submits, so the refused
        // attempt must not have created one.
        assertEquals("one team", 1, server.forum.teams.stream().filter(t -> title.equals(t.get("teamTitle"))).count());
        // A finished creation moves on to the my-teams screen.
        assertEquals(P6_3_5_Activity.class.getName(), next(create).getComponent().getClassName());
        // Reloads the forum list so the caller can find the new team in it.
        forum.refreshListView();
        return host;
    }

    @Test
    public void aTeamWithItsPictureIsListedOnTheForumAndInMyTeams() throws Exception {
        // Adding the leader's id makes the title unique to this user.
        String title = "蔬菜小组" + leader.get("userId");
        FragmentActivity host = createTeam(title);
        Map<String, Object> team = server.forum.teams.get(0);
        assertEquals(title, team.get("teamTitle"));
        // A single upload is filed under the new team's id, even though the first try was refused.
        assertEquals(1, server.uploadsOf("3", (String) team.get("teamId")).size());
        ListView forum = list(host, R.id.pullToRefreshListView);
        // The wait expects the team at position 1 with one row ahead of it. A count above 1 is
        // therefore needed before row 1 is read.
        until("the forum lists it", () -> forum.getAdapter().getCount() > 1 && ((TextView) forum.getAdapter()
                .getView(1, null, forum).findViewById(R.id.textView1)).getText().toString().equals(title));
        tapRow(forum, 1);
        P6_3_1_Activity info = start(P6_3_1_Activity.class, next(host));
        until("the team", () -> text(info, R.id.title).equals(title));

        // A second user creates eleven teams, and the leader posts one note in each. The checks
        // below expect those posts to put every one of these teams among the leader's joined
        // teams.
        Map<String, Object> other = newUser(1, "别组组长");
        for (int i = 0; i < 11; i++) {
            String teamId = call("/front/forum/addTeam.html", "userId", "" + other.get("userId"), "teamTitle", "别组" + i,
                    "teamContent", "交流").getJSONArray("data").getString(0);
            call("/front/forum/addNote.html", "userId", "" + leader.get("userId"), "teamId", teamId, "artTitle", "帖" + i,
                    "artContent", "内容");
        }
        P6_3_5_Activity mine = start(P6_3_5_Activity.class, null);
        ListView created = list(mine, R.id.pullToRefreshListView1);
        // Here too one created team gives a count of 2, with the team read at position 1.
        until("my team", () -> created.getAdapter() != null && created.getAdapter().getCount() == 2);
        View row = created.getAdapter().getView(1, null, created);
        assertEquals(title, ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        mine.findViewById(R.id.radioBtn2).performClick();
        ListView joined = list(mine, R.id.pullToRefreshListView2);
        // The counts 11 and then 12 mean the first load stops short of all the joined teams, so
        // the pull-up has a row to add. The pull-up is first made to fail once on the joined-teams
        // path.
        until("a page of joined teams", () -> joined.getAdapter() != null && joined.getAdapter().getCount() == 11);
        pullUpAgainAfterAFailure((PullToRefreshListView) mine.findViewById(R.id.pullToRefreshListView2),
                "/front/forum/findJoinTeamByUserId.html");
        until("the next page of joined teams", () -> joined.getAdapter().getCount() == 12);
    }

    @Test
    public void aTopicWithPicturesRepliesAndLikes() throws Exception {
        createTeam("果树小组");
        // The topic goes into the team createTeam just made, the only one on the server.
        String teamId = (String) server.forum.teams.get(0).get("teamId");
        P6_3_3_Activity topics = start(P6_3_3_Activity.class, new Intent().putExtra("teamId", teamId));
        topics.findViewById(R.id.add).performClick();
        P6_3_4_Activity write = start(P6_3_4_Activity.class, next(topics));
        ((EditText) write.findViewById(R.id.editText1)).setText("苹果套袋时间");
        ((EditText) write.findViewById(R.id.editText2)).setText("大家一般几月套袋？");
        pickPicture(write, write.findViewById(R.id.add), "t1.png");
        pickPicture(write, write.findViewById(R.id.add), "t2.png");
        // As with the team, one upload refusal is queued. After the refusal toast, the loading
        // dialog must be gone so the user can submit again.
        server.refuseOnce.add("/front/common/upload.html");
        write.findViewById(R.id.submit).performClick();
        until("the picture refused", () -> "暂时无法处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading ends", ShadowDialog.getLatestDialog().isShowing());
        write.findViewById(R.id.submit).performClick();
        until("posted", write::isFinishing);
        // One topic is on the server, so its id is at index 0.
        String artId = (String) server.forum.notes.get(0).get("artId");

        P6_3_3_1_Activity topic = start(P6_3_3_1_Activity.class, new Intent().putExtra("artId", artId));
        LinearLayout pictures = (LinearLayout) topic.findViewById(R.id.views_img);
        until("the pictures", () -> pictures.getChildCount() == 2);
        // Tapping the second picture must open the image viewer at index 1, the tapped picture's
        // position.
        pictures.getChildAt(1).performClick();
        Intent viewer = next(topic);
        assertEquals(SimpleImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", -1));

        topic.findViewById(R.id.respond_btn).performClick();
        P6_3_3_1_1_Activity reply = start(P6_3_3_1_1_Activity.class, next(topic));
        ((EditText) reply.findViewById(R.id.content)).setText("五月下旬");
        reply.findViewById(R.id.submit).performClick();
        until("the reply", reply::isFinishing);

        P6_3_3_1_Activity again = start(P6_3_3_1_Activity.class, new Intent().putExtra("artId", artId));
        ListView reps = list(again, R.id.pullToRefreshListView);
        // Reply lists count two rows above the replies, so one reply gives 3 and two give 4. With
        // twelve replies, the first load shows 12 and the pull-up 14, so a load brings ten
        // replies.
        until("the reply row", () -> reps.getAdapter().getCount() == 3
                && reps.getAdapter().getView(2, null, reps).findViewById(R.id.huifuAt) != null);
        // The @-reply starts from the reply row's own button, so it is expected to point at that
        // reply.
        reps.getAdapter().getView(2, null, reps).findViewById(R.id.huifuAt).performClick();
        P6_3_3_1_1_Activity at = start(P6_3_3_1_1_Activity.class, next(again));
        ((EditText) at.findViewById(R.id.content)).setText("谢谢");
        at.findViewById(R.id.submit).performClick();
        until("the @-reply", at::isFinishing);
        // The newest reply's noteFollId must equal the repId of the reply before it, the one the @
        // was made from.
        assertEquals(server.forum.reps.get(server.forum.reps.size() - 2).get("repId"),
                server.forum.reps.get(server.forum.reps.size() - 1).get("noteFollId"));

        P6_3_3_1_Activity third = start(P6_3_3_1_Activity.class, new Intent().putExtra("artId", artId));
        ListView all = list(third, R.id.pullToRefreshListView);
        until("both replies", () -> all.getAdapter().getCount() == 4);
        // A second tap on the like button must not raise the count, so a fresh screen still shows
        // 1.
        third.findViewById(R.id.zan).performClick();
        until("liked", () -> text(third, R.id.textView4).equals("1"));
        third.findViewById(R.id.zan).performClick();
        P6_3_3_1_Activity fourth = start(P6_3_3_1_Activity.class, new Intent().putExtra("artId", artId));
        until("still one like", () -> text(fourth, R.id.textView4).equals("1"));
        // Ten more replies added directly on the server bring the total to twelve, so the list
        // needs a second load.
        for (int i = 0; i < 10; i++) {
            call("/front/forum/addFollow.html", "userId", "" + leader.get("userId"), "artId", artId, "follContent", "回复" + i);
        }
        P6_3_3_1_Activity fifth = start(P6_3_3_1_Activity.class, new Intent().putExtra("artId", artId));
        ListView twelve = list(fifth, R.id.pullToRefreshListView);
        until("a page of replies", () -> twelve.getAdapter().getCount() == 12);
        pullUpAgainAfterAFailure((PullToRefreshListView) fifth.findViewById(R.id.pullToRefreshListView),
                "/front/forum/findNoteByNoteId.html");
        until("the next page of replies", () -> twelve.getAdapter().getCount() == 14);
    }
}
