/*
 * Drives MainActivity, the screen with a bottom tab bar, a slide-out left panel in MainFrameLayout
 * and two title buttons, under Robolectric with a NewsServer started for each test. setUp clears
 * the stored user id before building the activity so every test starts logged out, then idles the
 * main looper so work queued during startup has run. Taps go through tapTab, which idles after
 * each click so fragment transactions are committed before content() reads fl_content. Started
 * intents are popped one at a time with nextStarted.
 */
package com.calnolia.jingzhounews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.jingzhounews.account.AccountLoginAndRegisterActivity;
import com.calnolia.jingzhounews.account.AccountSettingActivity;
import com.calnolia.jingzhounews.buy.BuyFragment;
import com.calnolia.jingzhounews.life.LifeFragment;
import com.calnolia.jingzhounews.model.CacheUtil;
import com.calnolia.jingzhounews.news.NewsFragment;
import com.calnolia.jingzhounews.publish.EmailActivity;
import com.calnolia.jingzhounews.publish.PublishFragment;
import com.calnolia.jingzhounews.search.SearchActivity;
import com.calnolia.jingzhounews.utils.Preferences;
import com.calnolia.jingzhounews.video.VideoFragment;
import com.calnolia.jingzhounews.views.MainFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private NewsServer mServer;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
        // This is done before the activity is built so that the account row first shows the login
        // label.
        Preferences.getInstance().setUserId("");
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Fragment content() {
        // fl_content is the frame that the bottom tabs swap fragments into.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private void tapTab(int id) {
        mActivity.findViewById(id).performClick();
        // Fragment transactions commit asynchronously, and idling lets the swap finish before the
        // caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int iconRes(int ivId) {
        // Robolectric records which resource a drawable was created from, so icons are compared by
        // resource id instead of by pixels.
        return shadowOf(((ImageView) mActivity.findViewById(ivId)).getDrawable()).getCreatedFromResId();
    }

    private int labelColor(int tvId) {
        return ((TextView) mActivity.findViewById(tvId)).getCurrentTextColor();
    }

    private MainFrameLayout frame() {
        return (MainFrameLayout) mActivity.findViewById(R.id.main_fl);
    }

    /** Lets the slide animation run to its end. */
    private void settle() {
        // Twenty steps of 50ms give the scroller a full second. computeScroll is called by hand
        // because Robolectric draws no frames, and drawing frames is what would advance the
        // scroll.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame().computeScroll();
        }
    }

    private Intent nextStarted() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void opensOnNewsAndEachTabShowsItsScreen() {
        int high = mActivity.getResources().getColor(R.color.tab_text_hightlight);
        int normal = mActivity.getResources().getColor(R.color.tab_text_normal);
        assertTrue(content() instanceof NewsFragment);
        assertEquals(R.drawable.news_logo_seled, iconRes(R.id.iv_tab0));
        assertEquals(high, labelColor(R.id.tv_tab0));
        assertEquals(R.drawable.video_logo, iconRes(R.id.iv_tab2));

        tapTab(R.id.tab1);
        assertTrue(content() instanceof PublishFragment);
        assertEquals(R.drawable.news_logo, iconRes(R.id.iv_tab0));
        assertEquals(normal, labelColor(R.id.tv_tab0));

        tapTab(R.id.tab2);
        assertTrue(content() instanceof VideoFragment);
        assertEquals(R.drawable.video_logo_seled, iconRes(R.id.iv_tab2));
        assertEquals(high, labelColor(R.id.tv_tab2));

        tapTab(R.id.tab3);
        assertTrue(content() instanceof LifeFragment);
        assertEquals(R.drawable.life_logo_seled, iconRes(R.id.iv_tab3));
        assertEquals(R.drawable.video_logo, iconRes(R.id.iv_tab2));

        tapTab(R.id.tab4);
        assertTrue(content() instanceof BuyFragment);
        assertEquals(R.drawable.shopping_logo_seled, iconRes(R.id.iv_tab4));
        assertEquals(high, labelColor(R.id.tv_tab4));

        // the current tab again: same screen, same highlight
        Fragment shop = content();
        tapTab(R.id.tab4);
        assertSame(shop, content());
        assertEquals(R.drawable.shopping_logo_seled, iconRes(R.id.iv_tab4));

        tapTab(R.id.tab0);
        assertNotSame(shop, content());
        assertTrue(content() instanceof NewsFragment);
        assertEquals(R.drawable.news_logo_seled, iconRes(R.id.iv_tab0));
    }

    @Test
    public void leftTitleButtonEdgeDragAndBackMoveTheLeftPanel() {
        int width = NewsApplication.getInstance().getLeftNavigationWidth();
        View ivLeft = content().getView().findViewById(R.id.iv_left);

        ivLeft.performClick();
        settle();
        assertTrue(frame().isShowingLeftNavigation());
        // When the panel is open the frame is scrolled left by the panel's width, so getScrollX
        // reads -width.
        assertEquals(-width, frame().getScrollX());

        ivLeft.performClick();
        settle();
        assertFalse(frame().isShowingLeftNavigation());
        assertEquals(0, frame().getScrollX());

        // a drag from the left edge, half across the screen
        int screenW = mActivity.getResources().getDisplayMetrics().widthPixels;
        float y = frame().getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        frame().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Ten moves of a twentieth of the screen each carry the finger from x = 5 to half the
        // width over 500ms.
        for (int i = 1; i <= 10; i++) {
            frame().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 5 + i * screenW / 20f, y, 0));
        }
        frame().dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 5 + screenW / 2f, y, 0));
        settle();
        assertTrue(frame().isShowingLeftNavigation());
        assertEquals(-width, frame().getScrollX());

        // Back closes the panel and stays
        mActivity.onBackPressed();
        settle();
        assertFalse(frame().isShowingLeftNavigation());
        assertEquals(0, frame().getScrollX());
        // Closing the panel takes the Back press, so the activity neither finishes nor shows the
        // exit toast.
        assertFalse(mActivity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void accountRowOpensLoginThenSettingsAndShowsTheUser() {
        TextView name = (TextView) mActivity.findViewById(R.id.tv_name);
        assertEquals(mActivity.getString(R.string.login_and_register), name.getText().toString());

        mActivity.findViewById(R.id.ll_account).performClick();
        Intent login = nextStarted();
        assertEquals(AccountLoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        // Login is started for a result with request code 1, and receiveResult later hands that
        // result back.
        assertEquals(1, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);

        // the login screen keeps the user and returns
        Preferences.getInstance().setUserId("7");
        Preferences.getInstance().setUserName("小王");
        Preferences.getInstance().setUserAvatar("http://api.news-app.example/pic/avatar.png");
        // After RESULT_OK the name updates at once, while the avatar is waited for because it
        // changes only after a download.
        shadowOf(mActivity).receiveResult(login, android.app.Activity.RESULT_OK, null);
        assertEquals("小王", name.getText().toString());
        ImageView avatar = (ImageView) mActivity.findViewById(R.id.iv_avatar);
        // The wait ends once a bitmap other than the default account drawable is shown.
        TestUtil.waitFor(() -> avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.left_account);

        // With a user id stored, the same row opens the settings screen instead of login.
        mActivity.findViewById(R.id.ll_account).performClick();
        assertEquals(AccountSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void leftRowsSearchClearCacheRateAboutAndTheRightTitleButton() throws Exception {
        mActivity.findViewById(R.id.ll0).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        File cached = CacheUtil.getCache(0);
        // An empty cache file gives the clear-cache row something to delete, and the deletion is
        // waited for because it completes asynchronously.
        new FileOutputStream(cached).close();
        mActivity.findViewById(R.id.ll1).performClick();
        TestUtil.waitFor(() -> !cached.exists());

        mActivity.findViewById(R.id.ll2).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + mActivity.getPackageName(), market.getDataString());
        // no app store on the device
        shadowOf(mActivity.getApplication()).checkActivities(true);
        mActivity.findViewById(R.id.ll2).performClick();
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        // Checking is turned off again so that later starts in this test are only recorded.
        shadowOf(mActivity.getApplication()).checkActivities(false);

        mActivity.findViewById(R.id.ll3).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());

        content().getView().findViewById(R.id.iv_right).performClick();
        assertEquals(EmailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOnceShowsTheToastTwiceWithinASecondLeaves() throws Exception {
        mActivity.onBackPressed();
        assertEquals(mActivity.getString(R.string.back_the_app), ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());

        // too late for the second press (the app reads the wall clock): only the toast again
        Thread.sleep(1100);
        mActivity.onBackPressed();
        assertFalse(mActivity.isFinishing());
        // The first two presses each showed the toast, and the activity is still running.
        assertEquals(2, ShadowToast.shownToastCount());

        // A third press straight after the second falls within the window and finishes the
        // activity.
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }
}
