/*
 * Robolectric tests of GuanfangRelyActivity opened from real rows of CityMayorFragment through
 * DetailActivityTest.tapRow, against a NewsServer started for each test. Row 0 is a hotline that
 * has been replied to and row 1 one that has not; the status image's source resource and the reply
 * HTML in the web view show the difference, and a last test checks that Back closes the screen.
 */
package com.calnolia.jingzhounews.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.TestUtil;
import com.calnolia.jingzhounews.publish.CityMayorFragment;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuanfangRelyActivityTest {

    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
    }

    @After
    public void tearDown() {
        // No test here stops the server itself, so tearDown stops it without a null check.
        mServer.stop();
    }

    private static GuanfangRelyActivity openMayorRow(int row) {
        Intent intent = DetailActivityTest.tapRow(new CityMayorFragment(), row, 0);
        // Confirms the mayor-list row launches this activity before building it from the intent.
        assertEquals(GuanfangRelyActivity.class.getName(), intent.getComponent().getClassName());
        GuanfangRelyActivity a = Robolectric.buildActivity(GuanfangRelyActivity.class, intent).setup().get();
        // The subtitle is filled only once the hotline detail arrives, so non-empty text serves as
        // the loaded signal.
        TestUtil.waitFor(() -> ((TextView) a.findViewById(R.id.tv_sub_title)).getText().length() > 0);
        return a;
    }

    private static int rely(GuanfangRelyActivity a) {
        // getCreatedFromResId returns the drawable resource the status image was set from, which
        // tells the replied icon from the not-replied one.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_rely)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void repliedHotlineFromMayorList() {
        GuanfangRelyActivity a = openMayorRow(0);
        assertEquals("小区门口路灯坏了很久", ((TextView) a.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals("我们小区门口的路灯坏了一个多月，晚上出行很不方便。",
                ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(R.drawable.guanfang_rely, rely(a));
        // The reply HTML is loaded into the web view exactly as received, without any wrapping.
        assertEquals("<p>已通知城管部门，本周内修复。</p>",
                shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadData().data);
    }

    @Test
    public void notRepliedHotlineFromMayorList() {
        GuanfangRelyActivity a = openMayorRow(1);
        assertEquals("希望增开夜间公交线路", ((TextView) a.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals(R.drawable.guanfang_no_rely, rely(a));
    }

    /**
     * The back button injects KEYCODE_BACK through Instrumentation from a thread; Robolectric has
     * no input system to deliver an injected key, so the test sends Back the way that key reaches
     * the screen.
     */
    @Test
    public void backClosesIt() {
        GuanfangRelyActivity a = openMayorRow(0);
        // Only the presence of a click listener is checked on the back button; the closing itself
        // is driven through onBackPressed.
        assertTrue(a.findViewById(R.id.ib_back).hasOnClickListeners());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
