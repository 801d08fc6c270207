/*
 * Tests the login and register screen's network flows under Robolectric: register, login, the
 * password reminder, two third-party sign-ins, and the result code returned when the screen is
 * opened from a comment. Most tests start the local news server. The failure tests instead run no
 * server, or bind TestUtil.answering's single-answer server at the news host, so the same buttons
 * meet a refused connection, a 503 or a body without data. Each outcome is read from the latest
 * toast, the Preferences user and whether the activity is finishing. tearDown stops only a server
 * that startServer began.
 */
package com.calnolia.jingzhounews.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.TestUtil;
import com.calnolia.jingzhounews.utils.Preferences;
import com.sun.net.httpserver.HttpServer;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private NewsServer mServer;

    @After
    public void tearDown() {
        // mServer is null when a test used no news server or its own HttpServer, which that test
        // stops itself.
        if (mServer != null) {
            mServer.stop();
        }
    }

    private void startServer() throws Exception {
        mServer = NewsServer.start();
    }

    /** The login screen as the drawer's account header opens it (no extras), or from a comment. */
    private AccountLoginAndRegisterActivity open(boolean fromPinglun) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginAndRegisterActivity.class);
        if (fromPinglun) {
            // Only the flag is added. Without it, the screen acts as if opened from the drawer and
            // goes to settings after a login.
            intent.putExtra("if_from_pinglun", true);
        }
        return Robolectric.buildActivity(AccountLoginAndRegisterActivity.class, intent).setup().get();
    }

    private static void type(AccountLoginAndRegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void login(AccountLoginAndRegisterActivity a, String email, String pwd) {
        type(a, R.id.et_email, email);
        type(a, R.id.et_pwd, pwd);
        a.findViewById(R.id.btn_login).performClick();
    }

    private static void register(AccountLoginAndRegisterActivity a, String email, String name, String pwd) {
        a.findViewById(R.id.tv_register).performClick();
        // Tapping register swaps in the register form, and the wait idles the looper until the
        // form's button exists, because the fields below can be found only then.
        TestUtil.waitFor(() -> a.findViewById(R.id.btn_register) != null);
        type(a, R.id.et_email, email);
        type(a, R.id.et_name, name);
        type(a, R.id.et_pwd, pwd);
        // The same password goes in both fields so the confirmation check passes.
        type(a, R.id.et_confirm_pwd, pwd);
        a.findViewById(R.id.btn_register).performClick();
    }

    private static void waitToast(String text) {
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen opened next must be account settings; it is started and its name returned. */
    private static String settingsName(AccountLoginAndRegisterActivity a) {
        // Fails if nothing was started or the started screen is another one; building it from the
        // same intent shows the name the settings screen displays.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        AccountSettingActivity s = Robolectric.buildActivity(AccountSettingActivity.class, next).setup().get();
        return ((TextView) s.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void registerKeepsTheUserAndOpensSettings_sameEmailAgainShowsServerMessage() throws Exception {
        startServer();
        AccountLoginAndRegisterActivity a = open(false);
        register(a, "new@news-app.example", "新用户", "pw1");
        // The screen finishes only after the server has answered and the user has been stored.
        TestUtil.waitFor(a::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new@news-app.example", Preferences.getInstance().getUserEmail());
        assertFalse(Preferences.getInstance().getUserId().isEmpty());
        assertEquals("新用户", settingsName(a));

        AccountLoginAndRegisterActivity b = open(false);
        register(b, "new@news-app.example", "又一个", "pw2");
        // The second registration reuses the email, so the server's refusal must be shown while
        // the screen stays open.
        waitToast("该邮箱已被注册");
        assertFalse(b.isFinishing());
    }

    @Test
    public void loginWithRightPasswordOpensSettings_wrongOrEmptyShowsServerMessage() throws Exception {
        startServer();
        AccountLoginAndRegisterActivity a = open(false);
        login(a, "user@news-app.example", "wrong");
        waitToast("密码错误");
        login(a, "", "");
        waitToast("邮箱和密码不能为空");
        assertFalse(a.isFinishing());
        // After failed logins, the user id must be null rather than empty.
        assertNull(Preferences.getInstance().getUserId());

        login(a, "user@news-app.example", "123456");
        TestUtil.waitFor(a::isFinishing);
        assertEquals("测试用户", settingsName(a));
    }

    @Test
    public void forgotPasswordShowsServerMessage() throws Exception {
        startServer();
        AccountLoginAndRegisterActivity a = open(false);
        type(a, R.id.et_email, "user@news-app.example");
        a.findViewById(R.id.btn_forget_pwd).performClick();
        waitToast("密码提示已发送到 user@news-app.example");
        type(a, R.id.et_email, "nobody@news-app.example");
        a.findViewById(R.id.btn_forget_pwd).performClick();
        waitToast("该邮箱尚未注册");
        assertFalse(a.isFinishing());
    }

    @Test
    public void qqAndWeiboSignInRegisterTheUserWithTheServer() throws Exception {
        startServer();
        AccountLoginAndRegisterActivity a = open(false);
        a.findViewById(R.id.iv_qq).performClick();
        TestUtil.waitFor(a::isFinishing);
        String qqId = Preferences.getInstance().getUserId();
        assertFalse(qqId.isEmpty());
        assertEquals("QZone用户", settingsName(a));

        AccountLoginAndRegisterActivity b = open(false);
        b.findViewById(R.id.iv_weibo).performClick();
        TestUtil.waitFor(b::isFinishing);
        // A different sign-in button must yield another server user, while repeating the first
        // button below must yield the first user again.
        assertNotEquals(qqId, Preferences.getInstance().getUserId());
        assertEquals("SinaWeibo用户", settingsName(b));

        // the same QQ user again gets the same server user
        AccountLoginAndRegisterActivity c = open(false);
        c.findViewById(R.id.iv_qq).performClick();
        TestUtil.waitFor(c::isFinishing);
        assertEquals(qqId, Preferences.getInstance().getUserId());
    }

    @Test
    public void fromACommentLoginReturnsOne_backReturnsZero() throws Exception {
        startServer();
        AccountLoginAndRegisterActivity a = open(true);
        login(a, "user@news-app.example", "123456");
        TestUtil.waitFor(a::isFinishing);
        // When opened from a comment, a successful login sets result 1 and starts no settings
        // screen.
        assertEquals(1, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Back as the user's key reaches it
        AccountLoginAndRegisterActivity b = open(true);
        // onBackPressed plays the key press; the expected result 0 is RESULT_CANCELED.
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(0, shadowOf(b).getResultCode());
    }

    @Test
    public void loginAnswerWithoutDataShowsFailure() throws Exception {
        // Status 200 with a code but no data field: the app must treat the missing data as a
        // failure.
        HttpServer bad = TestUtil.answering(200, "{\"code\":1}");
        try {
            AccountLoginAndRegisterActivity a = open(false);
            login(a, "user@news-app.example", "123456");
            waitToast("失败");
            assertFalse(a.isFinishing());
            assertNull(Preferences.getInstance().getUserId());
        } finally {
            bad.stop(0);
        }
    }

    /** Each request of the screen ends with a toast and the waiting dialog closed. */
    private static String toastAfter(AccountLoginAndRegisterActivity a, int buttonId) {
        // Counting toasts before the click lets waitFor notice a new toast even when its text
        // equals the previous one.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(buttonId).performClick();
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() > shown);
        // The request's waiting dialog must be dismissed once the error is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void serverDownDuringLoginShowsTheError() {
        // No server is running, so connections to the news host are refused. Login and the
        // reminder show exception text containing "refused", while the sign-in button shows only
        // the generic failure text.
        AccountLoginAndRegisterActivity a = open(false);
        type(a, R.id.et_email, "user@news-app.example");
        type(a, R.id.et_pwd, "123456");
        assertTrue(toastAfter(a, R.id.btn_login).contains("refused"));
        assertTrue(toastAfter(a, R.id.btn_forget_pwd).contains("refused"));
        assertEquals("失败", toastAfter(a, R.id.iv_qq));
    }

    @Test
    public void errorStatusFromTheServerShowsAFailure() throws Exception {
        HttpServer busy = TestUtil.answering(503, "busy");
        try {
            AccountLoginAndRegisterActivity a = open(false);
            type(a, R.id.et_email, "user@news-app.example");
            type(a, R.id.et_pwd, "123456");
            // The 503 status must appear in the toast for login and for the reminder.
            assertTrue(toastAfter(a, R.id.btn_login).contains("503"));
            assertTrue(toastAfter(a, R.id.btn_forget_pwd).contains("503"));
            assertEquals("失败", toastAfter(a, R.id.iv_qq));
            assertNull(Preferences.getInstance().getUserId());
        } finally {
            busy.stop(0);
        }
    }
}
