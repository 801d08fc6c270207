/*
 * Drives the mailbox screen the way a user reaches it, with a newly seeded NewsServer behind each
 * test. The helpers open the mailbox from the main screen, click a tab by its index, check whether
 * the question form is open, search an adapter's rows for a title and fetch a tab page's ListView
 * by the pager's fragment tag. One test posts a question as a logged-in user and then looks for it
 * on the account screen and in two tab lists of a newly opened mailbox. The other follows the
 * login detour a logged-out user takes, and the Back key at each step.
 */
package com.calnolia.jingzhounews.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.jingzhounews.MainActivity1;
import com.calnolia.jingzhounews.NavigationTest;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.TestUtil;
import com.calnolia.jingzhounews.account.AccountLoginAndRegisterActivity;
import com.calnolia.jingzhounews.account.AccountSettingActivity;
import com.calnolia.jingzhounews.utils.Preferences;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshListView;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailboxTest {
    /**
     * Each test gets its own server, so a question posted in one test is gone in the next.
     * tearDown stops it so the next start() can bind port 80 again.
     */
    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The mailbox as the news screen's right title button opens it, from the launcher. */
    private static EmailActivity open() {
        MainActivity1 main = NavigationTest.startMain().get();
        main.findViewById(R.id.iv_right).performClick();
        // The Intent the title button started is reused as it is, so the mailbox is built with
        // whatever the main screen put into it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EmailActivity.class, intent).setup().get();
    }

    private static void tapTab(EmailActivity a, int position) {
        ViewGroup strip = (ViewGroup) a.findViewById(R.id.tabs);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        TestUtil.waitFor(() -> true);
    }

    private static boolean formShown(EmailActivity a) {
        // All three must hold: complete button visible, advice button gone, and a title field
        // present in the view tree.
        return a.findViewById(R.id.btn_complete).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.btn_advice).getVisibility() == View.GONE
                && a.findViewById(R.id.et_title) != null;
    }

    private static boolean showsTitle(ListView lv, int titleId, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a new row for position i, so
            // rows that are off screen are checked too. Rows without a view of titleId are
            // skipped.
            TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(titleId);
            if (tv != null && title.contentEquals(tv.getText())) {
                return true;
            }
        }
        return false;
    }

    /** The list of a mailbox tab, as the pager tags its pages. */
    private static ListView tabList(EmailActivity a, int position) {
        Fragment email = a.getSupportFragmentManager().findFragmentByTag("TYPE_EMAIL");
        // FragmentPagerAdapter tags each page it adds "android:switcher:" + pager id + ":" + item
        // id. Here the page is looked up in the child manager of the fragment tagged TYPE_EMAIL,
        // with position as the item id.
        Fragment page = email.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void questionFromTheMayorTabIsPostedAndShowsInMyQuestionsAndTheMayorList() {
        // The uid must belong to a user NewsServer knows, because its POST /hotline answers code 0
        // for an unknown uid. The name is only stored locally.
        Preferences.getInstance().setUserId("1");
        Preferences.getInstance().setUserName("测试用户");
        EmailActivity a = open();
        tapTab(a, 1);
        a.findViewById(R.id.btn_advice).performClick();
        TestUtil.waitFor(() -> formShown(a));
        // the form's title has the focus; Robolectric's getCurrentFocus() reports only what it is told
        assertTrue(a.findViewById(R.id.et_title).isFocused());
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.et_title));
        ((EditText) a.findViewById(R.id.et_title)).setText("公交站牌缺失");
        ((EditText) a.findViewById(R.id.et_content)).setText("火车站前的公交站牌被撞倒了");
        a.findViewById(R.id.btn_complete).performClick();
        // Waiting for the success toast first ensures the button checks below run after the
        // server's answer was handled.
        TestUtil.waitFor(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_advice).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_complete).getVisibility());

        // A newly built account screen must list the posted title under R.id.lv_liuyan. The server
        // keeps each question together with the uid that posted it.
        AccountSettingActivity s = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        ListView mine = (ListView) s.findViewById(R.id.lv_liuyan);
        TestUtil.waitFor(() -> showsTitle(mine, R.id.tv_title, "公交站牌缺失"));

        // A second mailbox is opened instead of reusing a, so its tab lists are loaded from the
        // server after the post.
        EmailActivity b = open();
        tapTab(b, 1);
        ListView mayor = tabList(b, 1);
        TestUtil.waitFor(() -> showsTitle(mayor, R.id.content, "公交站牌缺失"));
        // not in the director list
        tapTab(b, 2);
        // The director list is awaited until it has rows, so the negative check runs on a loaded
        // list and cannot pass just because the list is still empty.
        ListView director = tabList(b, 2);
        TestUtil.waitFor(() -> director.getAdapter().getCount() > 0);
        assertTrue(!showsTitle(director, R.id.content, "公交站牌缺失"));
    }

    @Test
    public void adviseLoggedOutLogsInFirst_resultOneOpensTheForm_backLeavesItClosed() {
        // This test sets up no login, so btn_advice starts the login screen for a result instead
        // of opening the form.
        EmailActivity a = open();
        a.findViewById(R.id.btn_advice).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AccountLoginAndRegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult later matches this request code, 1, against started.intent to route the
        // login screen's result back.
        assertEquals(1, started.requestCode);

        // Back on the login screen: result 0, the form stays closed
        AccountLoginAndRegisterActivity back = Robolectric.buildActivity(AccountLoginAndRegisterActivity.class, started.intent).setup().get();
        back.onBackPressed();
        // receiveResult finds the request code recorded for started.intent and passes the login
        // screen's result code to the mailbox's onActivityResult. The framework would do this once
        // the login screen finishes.
        shadowOf(a).receiveResult(started.intent, shadowOf(back).getResultCode(), null);
        TestUtil.waitFor(() -> true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_advice).getVisibility());

        // logging in: result 1 and the form opens
        AccountLoginAndRegisterActivity login = Robolectric.buildActivity(AccountLoginAndRegisterActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("user@news-app.example");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // isFinishing turns true once the login screen calls finish(). The wait therefore ends
        // after the login answer was handled and the result was set.
        TestUtil.waitFor(login::isFinishing);
        shadowOf(a).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
        TestUtil.waitFor(() -> formShown(a));

        // Back closes the form
        a.onBackPressed();
        // Back on an open form brings back the advice button, and the last assertion checks that
        // it does not finish the mailbox.
        TestUtil.waitFor(() -> a.findViewById(R.id.btn_advice).getVisibility() == View.VISIBLE);
        assertTrue(!a.isFinishing());
    }
}
