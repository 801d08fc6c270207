/*
 * Walks the launcher path, from the LaunchActivity splash through AdvertisActivity to
 * MainActivity1 with a drawer on each side, and the screens reachable from it, under Robolectric
 * with a NewsServer started for each test. startMain replays splash, advert and main by handing
 * each activity's next started intent to the next buildActivity, so the drawer tests begin where a
 * real launch ends. Drawer animations advance only through settle, which idles the looper and
 * calls computeScroll by hand. Clicks that start activities are checked by popping the recorded
 * intents with nextUrl and nextClass. Two tests wait for the splash to write its picture to
 * CacheUtil.getLaunchImg before going on.
 */
package com.calnolia.jingzhounews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.jingzhounews.account.AccountLoginAndRegisterActivity;
import com.calnolia.jingzhounews.account.AccountSettingActivity;
import com.calnolia.jingzhounews.details.DetailActivity;
import com.calnolia.jingzhounews.fragments.NewLiveFragment;
import com.calnolia.jingzhounews.model.CacheUtil;
import com.calnolia.jingzhounews.news.NewsFragment;
import com.calnolia.jingzhounews.news.ReporterFragment;
import com.calnolia.jingzhounews.publish.EmailActivity;
import com.calnolia.jingzhounews.publish.EmailFragment;
import com.calnolia.jingzhounews.search.SearchActivity;
import com.calnolia.jingzhounews.utils.Preferences;
import com.calnolia.jingzhounews.utils.Util;

import newsserver.NewsServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The launcher's path: splash, two seconds, the advert's enter button, the main screen. */
    public static ActivityController<MainActivity1> startMain() {
        // The splash moves on after two seconds, and idleFor advances looper time by that much
        // without a real wait.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity advert = Robolectric.buildActivity(AdvertisActivity.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        // The advert's enter button starts MainActivity1, whose intent is then built into the main
        // screen.
        advert.findViewById(R.id.enter_btn).performClick();
        ActivityController<MainActivity1> main = Robolectric.buildActivity(MainActivity1.class,
                shadowOf(advert).getNextStartedActivity()).setup();
        // This final idle lets the main screen's startup work, such as its first fragment
        // transaction, run before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment content(MainActivity1 main) {
        // Idling first makes sure a transaction started by a drawer click has committed before the
        // content frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame_parent);
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames, which would scroll it). */
    static void settle(DrawerLayout drawer) {
        // Ten steps of 100ms give the drawer a second to finish opening or closing.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
    }

    /** Opens the right drawer as a user does: a drag from the right edge, most of the way across. */
    private static void dragFromRightEdge(DrawerLayout drawer) {
        float w = drawer.getWidth();
        float y = drawer.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of w/13 each take the finger from w - 5 to w - 5 - 10w/13. On a 480px
            // screen that is from 475 to about 106, most of the way across.
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, w - 5 - i * w / 13f, y, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, w - 5 - 10 * w / 13f, y, 0));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
    }

    private static String nextUrl(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Only browser-style ACTION_VIEW intents are accepted, and the URL string is returned for
        // the caller to check.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String nextClass(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String shownPath(ImageView iv) {
        // Robolectric remembers the file path a bitmap was decoded from, so the picture shown is
        // compared with the cached file by its path.
        return shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static File launchImg() {
        return CacheUtil.getLaunchImg();
    }

    @Test
    public void splashShowsDefaultPictureThenAdvertAfterTwoSeconds() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ImageView iv = (ImageView) launch.findViewById(R.id.iv_img);
        assertEquals(R.drawable.launch_default, shadowOf(iv.getDrawable()).getCreatedFromResId());
        // At 1900ms the two-second delay has not passed and nothing has started; the extra 100ms
        // reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AdvertisActivity.class.getName(), nextClass(launch));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void backOnSplashStopsTheAdvert() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A Back press before the delay must cancel it, so even after three seconds no advert
        // intent was recorded.
        launch.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void advertOpensMainAndShowsThePictureFetchedOnTheFirstStart() throws Exception {
        // The test treats the download as complete once the cached launch image has the same
        // length as this file.
        long size = Files.size(Paths.get("stubs/server/newsserver/placeholder.png"));
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestUtil.waitFor(() -> launchImg().length() == size);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toAdvert = shadowOf(launch).getNextStartedActivity();

        Activity advert = Robolectric.buildActivity(AdvertisActivity.class, toAdvert).setup().get();
        ImageView iv = (ImageView) advert.findViewById(R.id.iv_img);
        assertEquals(launchImg().getAbsolutePath(), shownPath(iv));
        // the next start's splash shows it too
        Activity launch2 = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(launchImg().getAbsolutePath(), shownPath((ImageView) launch2.findViewById(R.id.iv_img)));

        // Tapping the advert picture opens the main screen too, and so does the enter button of a
        // second advert built from the same intent.
        iv.performClick();
        assertEquals(MainActivity1.class.getName(), nextClass(advert));
        assertTrue(advert.isFinishing());

        Activity advert2 = Robolectric.buildActivity(AdvertisActivity.class, toAdvert).setup().get();
        advert2.findViewById(R.id.enter_btn).performClick();
        assertEquals(MainActivity1.class.getName(), nextClass(advert2));
    }

    @Test
    public void leftDrawerRows() {
        MainActivity1 main = startMain().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ListView lv = (ListView) main.findViewById(R.id.left_menu_listview);
        assertTrue(content(main) instanceof NewsFragment);
        assertEquals("新闻", main.getActionBar().getTitle());

        // Rows 2, 5 and 6 open a browser, and the other rows swap the content fragment; the action
        // bar title follows the row in every case.
        String[] titles = {"新闻", "政务", "县市", "生活", "读报", "社区帮", "98同城"};
        for (int i = 0; i < titles.length; i++) {
            // The drawer is opened again each round because every row click closes it.
            drawer.openDrawer(Gravity.LEFT);
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            lv.performItemClick(null, i, i);
            switch (i) {
                case 0: assertTrue(content(main) instanceof NewsFragment); break;
                case 1: assertTrue(content(main) instanceof EmailFragment); break;
                case 2: assertEquals("http://www.cnchu.com/category-13.html", nextUrl(main)); break;
                case 3: assertTrue(content(main) instanceof NewLiveFragment); break;
                case 4: assertTrue(content(main) instanceof ReporterFragment); break;
                case 5: assertTrue(nextUrl(main).contains("YOUR_COMMUNITY_TOKEN")); break;
                case 6: assertTrue(nextUrl(main).contains("YOUR_CITY_TOKEN")); break;
            }
            assertEquals(titles[i], main.getActionBar().getTitle());
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        }

        // The bottom area returns to the advert screen and finishes the main screen.
        main.findViewById(R.id.left_nenu_bottom_layout).performClick();
        assertEquals(AdvertisActivity.class.getName(), nextClass(main));
        assertTrue(main.isFinishing());
    }


    @Test
    public void rightDrawerSearchSettingsAccountTilesVersion() {
        ActivityController<MainActivity1> controller = startMain();
        MainActivity1 main = controller.get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);

        dragFromRightEdge(drawer);
        main.findViewById(R.id.search_btn).performClick();
        assertEquals(SearchActivity.class.getName(), nextClass(main));
        main.findViewById(R.id.setting_btn).performClick();
        assertEquals(SettingsActivity.class.getName(), nextClass(main));

        Button name = (Button) main.findViewById(R.id.user_icon_btn);
        assertEquals("登录/注册", name.getText().toString());
        main.findViewById(R.id.top_layout).performClick();
        assertEquals(AccountLoginAndRegisterActivity.class.getName(), nextClass(main));
        // logged in on the login screen, then back here
        Preferences.getInstance().setUserId("7");
        Preferences.getInstance().setUserName("小荆");
        // Pausing and resuming stands in for coming back from the login screen, after which the
        // account button must show the stored name.
        controller.pause().resume();
        assertEquals("小荆", name.getText().toString());
        main.findViewById(R.id.top_layout).performClick();
        assertEquals(AccountSettingActivity.class.getName(), nextClass(main));

        GridView gv = (GridView) main.findViewById(R.id.right_menu_gridview);
        // Each of the five tiles opens the detail screen for article 10 with from set to banner,
        // then closes the right drawer.
        assertEquals(5, gv.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            dragFromRightEdge(drawer);
            gv.performItemClick(null, i, i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("10", intent.getStringExtra("article_id"));
            assertEquals("banner", intent.getStringExtra("from"));
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        }

        assertEquals("1.0", ((TextView) main.findViewById(R.id.version_tv)).getText().toString());
    }

    @Test
    public void newsScreenButtonsAndLifePage() {
        MainActivity1 main = startMain().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);

        // The left title button opens the left drawer, and closeAllDrawers shuts it again before
        // the next check.
        main.findViewById(R.id.iv_left).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.closeAllDrawers();
        settle(drawer);
        // the right title button opens the mailbox form's screen, sliding in from the right
        main.findViewById(R.id.iv_right).performClick();
        assertEquals(EmailActivity.class.getName(), nextClass(main));
        // The right title button starts EmailActivity with the slide-in-from-right enter animation
        // and leaves the right drawer closed.
        assertEquals(R.anim.activity_in_from_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        main.findViewById(R.id.right_btn_b).performClick();
        assertTrue(nextUrl(main).startsWith("http://www.portal.example/index.php"));

        // The middle button shows the life page, whose six buttons each open a fixed URL, checked
        // in order.
        main.findViewById(R.id.mid_btn_b).performClick();
        assertTrue(content(main) instanceof NewLiveFragment);
        String[] urls = {"http://bbs.cnchu.com/forum-66-1.html",
                "http://jingzhou.58.com/zufang/?qq-pf-to=pcqq.c2c", "http://www.jzwater.com.cn/",
                "http://weibo.com/jz95598", "http://www.jzjtgl.com/wap/editveh.jsp?program_code=2",
                "http://health.cnchu.com/article.html"};
        int[] ids = {R.id.live_btn1, R.id.live_btn2, R.id.live_btn3, R.id.live_btn4, R.id.live_btn5,
                R.id.live_btn6};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(urls[i], nextUrl(main));
        }

        // back to the news screen through the left drawer's first row
        ((ListView) main.findViewById(R.id.left_menu_listview)).performItemClick(null, 0, 0);
        assertTrue(content(main) instanceof NewsFragment);
        // The left button shows EmailFragment, added under the tag govntask.
        main.findViewById(R.id.left_btn_b).performClick();
        assertTrue(content(main) instanceof EmailFragment);
        assertEquals("govntask", content(main).getTag());
    }

    @Test
    public void settingsClearCacheEmptiesTheFolderAndAboutShowsVersion() throws Exception {
        long size = Files.size(Paths.get("stubs/server/newsserver/placeholder.png"));
        MainActivity1 main = startMain().get();
        TestUtil.waitFor(() -> launchImg().length() == size);
        // This adds a second cache file beside the launch image, and both must be listed before
        // the clear and gone after it.
        Util.writeObject(CacheUtil.getCache(0), "list");
        List<Path> before = files(main.getCacheDir());
        assertTrue(before.contains(launchImg().toPath()));
        assertTrue(before.contains(CacheUtil.getCache(0).toPath()));

        main.findViewById(R.id.setting_btn).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_clear_cache).performClick();
        // The clear finishes asynchronously, and its toast marks that it has finished.
        TestUtil.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        for (Path p : before) {
            assertFalse(p.toString(), Files.exists(p));
        }

        settings.findViewById(R.id.tv_about).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The About screen shows the same version as the right drawer, and each screen's back
        // button finishes it.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.bib_back).performClick();
        assertTrue(about.isFinishing());
        settings.findViewById(R.id.bib_back).performClick();
        assertTrue(settings.isFinishing());
    }

    private static List<Path> files(File dir) throws IOException {
        // Files.walk holds directory handles until it is closed, which is why it sits in
        // try-with-resources. Only regular files are kept, so folders that survive the clear are
        // not checked.
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            return walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }
}
