/*
 * Tests the account settings screen against the local news server, with a logged-in user seeded
 * into Preferences before each test. Each test opens the screen from a plain intent and watches
 * asynchronous results through TestUtil.waitFor: the avatar's drawn width, the toast text and the
 * list counts. An avatar pick is played by answering the GET_CONTENT request with a file URI. The
 * upload is then compared with what the server returns, read through a direct HTTP login. Posted
 * questions are created through the app's LiuyanLogic request path before the screen opens.
 */
package com.calnolia.jingzhounews.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.TestUtil;
import com.calnolia.jingzhounews.details.GuanfangRelyActivity;
import com.calnolia.jingzhounews.logic.LiuyanLogic;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.model.LiuyanItem;
import com.calnolia.jingzhounews.utils.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {
    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
        // the seeded user, kept as a login keeps it
        Preferences.getInstance().setUserId("1");
        Preferences.getInstance().setUserName("测试用户");
        Preferences.getInstance().setUserEmail("user@news-app.example");
        Preferences.getInstance().setUserAvatar("http://api.news-app.example/pic/avatar.png");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static AccountSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        return Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
    }

    /**
     * Returns the drawn bitmap's width, or -1 while the view holds no BitmapDrawable, so waitFor
     * keeps polling until a decoded picture is set.
     */
    private static int shownWidth(ImageView iv) {
        Drawable d = iv.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return -1;
        }
        return ((BitmapDrawable) d).getBitmap().getWidth();
    }

    /** The avatar the server now keeps for the seeded user (through its login answer). */
    private static byte[] serverAvatar() throws Exception {
        // Logs in over HTTP outside the app with the seeded user's form-encoded credentials (the @
        // sent as %40), because the login answer carries the current avatar URL.
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.news.example/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("email=user%40news-app.example&password=123456".getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Reads data.avatar from the JSON answer, then downloads those bytes so they can be
        // compared byte for byte.
        String avatar = new JSONObject(answer).getJSONObject("data").getString("avatar");
        try (InputStream in = new URL(avatar).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void showsTheUser_pickedAvatarIsUploadedAndShown() throws Exception {
        AccountSettingActivity a = open();
        assertEquals("测试用户", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("user@news-app.example", ((TextView) a.findViewById(R.id.tv_email)).getText().toString());
        ImageView iv = (ImageView) a.findViewById(R.id.iv_avatar);
        // the server's placeholder picture is 8 pixels wide
        TestUtil.waitFor(() -> shownWidth(iv) == 8);

        a.findViewById(R.id.iv_avatar).performClick();
        // The avatar tap must start an activity for a result; the recorded request is kept because
        // receiveResult needs it to route the answer back.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        // The picked picture is 20 pixels wide, unlike the 8-pixel placeholder, so a later width
        // of 20 shows that the picked picture is displayed.
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff00aa00);
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with a file URI, as a picker would, which starts the upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        TestUtil.waitFor(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
        TestUtil.waitFor(() -> shownWidth(iv) == 20);
        byte[] picked = Files.readAllBytes(png.toPath());
        // The upload must arrive unchanged: the server's stored avatar must equal the PNG file's
        // bytes exactly.
        assertArrayEquals(picked, serverAvatar());
    }

    @Test
    public void myQuestionsListWhatTheUserPosted_aTapOpensTheReply() throws Exception {
        // a question posted through the mailbox form's logic
        final int[] posted = {-1};
        LiuyanLogic.LiuyanData arg = new LiuyanLogic.LiuyanData();
        arg.uid = "1";
        arg.title = "路灯坏了";
        arg.content = "小区门口的路灯坏了一个月";
        arg.type = 1;
        // A Handler built without a looper binds to the test thread's looper, which under
        // Robolectric is the main looper, so handleMessage runs when waitFor idles it.
        arg.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                posted[0] = msg.what;
            }
        };
        LogicRequest.requestLiuyanLogic(arg);
        // what == 1 counts as a successful post, and the list is checked only after the server
        // holds the question.
        TestUtil.waitFor(() -> posted[0] == 1);

        AccountSettingActivity a = open();
        ListView lv = (ListView) a.findViewById(R.id.lv_liuyan);
        TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("路灯坏了", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().length() > 0);

        // The row and position are passed, with the position also used as the id.
        lv.performItemClick(row, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GuanfangRelyActivity.class.getName(), next.getComponent().getClassName());
        // The hotline id passed on must be the article_id of the clicked item.
        assertEquals(((LiuyanItem) lv.getAdapter().getItem(0)).article_id, next.getStringExtra("hotlineID"));
    }

    @Test
    public void logoutClearsTheUserAndCloses() {
        AccountSettingActivity a = open();
        a.findViewById(R.id.btn_logout).performClick();
        // finish must happen within the click, because no wait comes before this check.
        assertTrue(a.isFinishing());
        assertNull(Preferences.getInstance().getUserId());
        assertNull(Preferences.getInstance().getUserName());
        assertNull(Preferences.getInstance().getUserAvatar());
        assertNull(Preferences.getInstance().getUserEmail());
    }

    @Test
    public void avatarUploadRefusedShowsFailure() {
        // a user the server does not know
        Preferences.getInstance().setUserId("999");
        AccountSettingActivity a = open();
        a.findViewById(R.id.iv_avatar).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "x.png");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        TestUtil.waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upload must leave the stored avatar URL untouched.
        assertEquals("http://api.news-app.example/pic/avatar.png", Preferences.getInstance().getUserAvatar());
    }
}
