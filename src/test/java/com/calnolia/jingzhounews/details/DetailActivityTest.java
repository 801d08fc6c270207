/*
 * Robolectric tests that drive DetailActivity against a NewsServer started before each test and
 * stopped after it, with the stored user id cleared so every test starts logged out. Helpers host
 * a list fragment and tap a row to get the real launch intent, open the activity and wait for its
 * action bar, then switch to the comment list and type replies through the fragment shown in
 * fl_content. The tests cover the article web view and the bar's drag behaviour, and video full
 * screen across a configuration change. They also cover replies when logged in, empty, with the
 * server down and after login, Back stepping through the screens, the PDF button, banner-keyed
 * results and a failed load.
 */
package com.calnolia.jingzhounews.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.TestUtil;
import com.calnolia.jingzhounews.account.AccountLoginAndRegisterActivity;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.LogicUtil;
import com.calnolia.jingzhounews.model.Detail0Data;
import com.calnolia.jingzhounews.news.HeadlineFragment;
import com.calnolia.jingzhounews.news.ReporterFragment;
import com.calnolia.jingzhounews.utils.Preferences;
import com.calnolia.jingzhounews.video.ShoppingFragment;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshListView;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Tests that stop the server early set this to null, so tearDown does not stop it a second
     * time.
     */
    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
        // Clearing the user id makes each test begin logged out; tests that need a login set it
        // again after this.
        Preferences.getInstance().setUserId(null);
    }

    @After
    public void tearDown() {
        if (mServer != null)
            mServer.stop();
    }

    /** Shows a list screen, taps the view clickId (0: the row itself) of a row, returns the intent it starts. */
    static Intent tapRow(Fragment list, int row, int clickId) {
        // A bare FragmentActivity is enough to host the list fragment, because only the intent its
        // row click starts is needed.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        // The fragment builds its list after the transaction commits, so the test first waits for
        // the list view to exist and then for its rows.
        TestUtil.waitFor(() -> host.findViewById(R.id.pull_refresh_list) != null);
        ListView lv = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Header views come before the data rows, so the row index is offset by
        // getHeaderViewsCount; for row 0 with one header the list needs at least two children.
        TestUtil.waitFor(() -> lv.getChildCount() > lv.getHeaderViewsCount() + row);
        View v = lv.getChildAt(lv.getHeaderViewsCount() + row);
        (clickId == 0 ? v : v.findViewById(clickId)).performClick();
        // The shadow records the started intent without launching anything, so the caller can
        // build the target activity from it.
        return shadowOf(host).getNextStartedActivity();
    }

    private static DetailActivity open(Intent intent) {
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static DetailActivity openLoaded(Intent intent) {
        DetailActivity a = open(intent);
        // rl_action turns VISIBLE only after the article has loaded, and
        // failedLoadLeavesCommentBarHidden shows that it stays GONE when loading fails, so it
        // serves as the loaded signal.
        TestUtil.waitFor(() -> a.findViewById(R.id.rl_action).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(DetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void articleFromListShowsHtmlCommentCountAndBarFollowsDrag() {
        DetailActivity a = openLoaded(tapRow(new HeadlineFragment(), 0, 0));
        WebView wv = (WebView) a.findViewById(R.id.wv);
        assertTrue(shadowOf(wv).getLastLoadData().data.contains("<p>三座口袋公园位于老城区"));
        assertEquals("1条评论", text(a, R.id.tv_comment));
        assertEquals(View.GONE, a.findViewById(R.id.btn_pdf).getVisibility());

        View bar = a.findViewById(R.id.rl_action);
        // Idling the main looper lets layout run, so the bar has a real height before the drag is
        // measured against it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getHeight() > 0);
        drag(wv, 600, 300);
        // An upward drag of 300 px moves the bar down by 1.3 times its height; a 100 px bar ends
        // at a translationY of about 130, within 1 px.
        assertEquals(bar.getHeight() * 1.3f, bar.getTranslationY(), 1f);
        drag(wv, 300, 600);
        // Dragging back down by the same distance returns the bar to no translation.
        assertEquals(0f, bar.getTranslationY(), 0.01f);
    }

    private void drag(View v, float fromY, float toY) {
        // Down, move and up are sent at x = 100 with event times of 0, 10 and 20 ms, so the web
        // view sees a single vertical gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
        // Advancing the looper by 500 ms lets delayed or animated work started by the gesture
        // finish before the caller reads translationY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void videoFromListPlaysAndGoesFullScreenAndBack() {
        // On the video list the tap goes to rl_left inside the row rather than to the row itself.
        Intent intent = tapRow(new ShoppingFragment(), 0, R.id.rl_left);
        // The controller is kept so the test can deliver a configuration change to this same
        // activity later.
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        DetailActivity a = c.get();
        ShadowVideoView vv = shadowOf((VideoView) a.findViewById(R.id.vv));
        TestUtil.waitFor(() -> vv.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals("http://api.news-app.example/video/91.mp4", vv.getVideoURIString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_action).getVisibility());

        // The MediaController is read from the VideoView's private mMediaController field, and its
        // full-screen button is then found by the full_screen string; get(0) throws if no view has
        // that text.
        MediaController mc = ReflectionHelpers.getField(a.findViewById(R.id.vv), "mMediaController");
        ArrayList<View> found = new ArrayList<>();
        mc.findViewsWithText(found, a.getString(R.string.full_screen), View.FIND_VIEWS_WITH_TEXT);
        View fullScreen = found.get(0);

        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.wv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_action).getVisibility());

        // the system turns the screen; the activity handles it without being made again
        RuntimeEnvironment.setQualifiers("+land");
        // With landscape qualifiers set, configurationChange either hands the change to the live
        // activity or recreates it; the identity check that follows tells the two apart.
        c.configurationChange();
        assertTrue(a == c.get());
        // The same button, clicked again, leaves full screen and restores the title bar, the web
        // view and the action bar.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.wv).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_action).getVisibility());
    }

    private static DetailActivity openComments(String id) {
        // A direct intent with an article id and an empty from extra opens the comment tests on a
        // known article without going through a list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("article_id", id);
        intent.putExtra("from", "");
        DetailActivity a = openLoaded(intent);
        // Clicking the action bar switches from the article to its comment list, and the helper
        // waits until that list has rows.
        a.findViewById(R.id.rl_action).performClick();
        TestUtil.waitFor(() -> commentCount(a) > 0);
        return a;
    }

    private static int commentCount(DetailActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // Returns -1 while the comment ListView is not in the hierarchy, so waits on a positive
        // count or an exact count stay false until the comments are shown.
        return lv == null ? -1 : lv.getAdapter().getCount();
    }

    private static String comment(DetailActivity a, int position, int id) {
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // Passing a null convertView makes the adapter build a fresh row for the position, so the
        // text can be read without scrolling.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * The right button doubles as the reply control; the first click opens the editor and turns it
     * into a send button, and the second click sends the text.
     */
    private static void writeReply(DetailActivity a, String reply) {
        Button right = (Button) a.findViewById(R.id.btn_right);
        assertEquals("写评论", right.getText().toString());
        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送", right.getText().toString());
        // the fragment's view sits in the support library's wrapper
        ViewGroup wrapper = (ViewGroup) ((ViewGroup) a.findViewById(R.id.fl_content)).getChildAt(0);
        ((EditText) wrapper.getChildAt(0)).setText(reply);
        right.performClick();
    }

    @Test
    public void commentsShowAndReplyWhileLoggedInJoinsThem() {
        // User id "1" counts as logged in, so the reply goes straight to the server instead of to
        // the login screen.
        Preferences.getInstance().setUserId("1");
        DetailActivity a = openComments("10");
        assertEquals("评论", text(a, R.id.tv_title));
        assertEquals(2, commentCount(a));
        assertEquals("希望延长开放时间。", comment(a, 0, R.id.content));
        assertEquals("测试用户", comment(a, 0, R.id.tv_name));

        writeReply(a, "写得好");
        // Article 10 starts with 2 comments; a successful reply makes the list 3 long with the new
        // text at position 0.
        TestUtil.waitFor(() -> commentCount(a) == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("写得好", comment(a, 0, R.id.content));
        assertEquals("评论", text(a, R.id.tv_title));
    }

    @Test
    public void emptyReplyIsRefused() {
        Preferences.getInstance().setUserId("1");
        DetailActivity a = openComments("10");
        // An empty reply is refused with the failure toast, and the button stays in its send state
        // so the user can type again.
        writeReply(a, "");
        TestUtil.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送", text(a, R.id.btn_right));
    }

    @Test
    public void replyWithServerDownShowsFailure() {
        Preferences.getInstance().setUserId("1");
        DetailActivity a = openComments("10");
        // The server is stopped only after the comments have loaded, so just the reply request
        // fails; the field is nulled for tearDown.
        mServer.stop();
        mServer = null;
        writeReply(a, "写得好");
        TestUtil.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutReplyGoesToLoginFirst() {
        DetailActivity a = openComments("1");
        writeReply(a, "先登录再评论");
        // The reply is started for a result, and the extra tells the login screen that it was
        // opened from a comment.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AccountLoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("if_from_pinglun", false));

        // the login screen keeps the user and returns 1
        Preferences.getInstance().setUserId("1");
        // Result code 1 with the user id now set makes the activity send the reply typed before
        // login, so article 1 goes from 1 comment to 2 with that text on top.
        shadowOf(a).receiveResult(login, 1, null);
        TestUtil.waitFor(() -> commentCount(a) == 2);
        assertEquals("先登录再评论", comment(a, 0, R.id.content));
    }

    @Test
    public void backStepsFromReplyToCommentsToArticle() {
        DetailActivity a = openComments("1");
        // The right button opens the reply editor, and bib_back returns from it to the comment
        // list, as shown by the title.
        a.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.bib_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论", text(a, R.id.tv_title));
        a.onBackPressed();
        // The article view is built again after Back, so rl_action may be missing for a moment;
        // the wait checks for null before reading its visibility.
        TestUtil.waitFor(() -> a.findViewById(R.id.rl_action) != null
                && a.findViewById(R.id.rl_action).getVisibility() == View.VISIBLE);
        assertEquals("详情", text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.btn_right).getVisibility());
        // Back on the article screen, with nothing left to step back to, finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reporterItemPdfButtonOpensPdf() {
        // The activity is not waited on for loading, since the PDF button is already visible right
        // after setup.
        DetailActivity a = open(tapRow(new ReporterFragment(), 0, 0));
        View pdf = a.findViewById(R.id.btn_pdf);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        pdf.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://api.news-app.example/pdf/21.pdf"), view.getData());
    }

    @Test
    public void bannerArticleResultReachesTheKeyItWasAskedUnder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("article_id", "10");
        intent.putExtra("from", "banner");
        DetailActivity a = openLoaded(intent);
        assertEquals("2条评论", text(a, R.id.tv_comment));

        // The payload has empty content and 7 comments, so only the comment count shown can
        // change.
        Detail0Data data = new Detail0Data();
        data.content = "";
        data.comments_num = 7;
        InteractiveMessage im = new InteractiveMessage();
        im.obj = data;
        NewsApplication.getInstance().getMainUIHandlerPool()
                .sendDetailMessage(LogicUtil.generateDetail0Key(false, true, "10"), 5, -1, -1, im);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7条评论", text(a, R.id.tv_comment));
    }

    @Test
    public void failedLoadLeavesCommentBarHidden() throws Exception {
        // The server is stopped before the activity opens, so its first load fails.
        mServer.stop();
        mServer = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("article_id", "1");
        intent.putExtra("from", "");
        DetailActivity a = open(intent);
        // The one-second real sleep gives the background request time to fail before the main
        // looper is idled to deliver the result.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.rl_action).getVisibility());
        assertEquals("", text(a, R.id.tv_comment));
    }
}
