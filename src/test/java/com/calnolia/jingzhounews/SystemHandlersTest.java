/*
 * Checks two handlers that the system calls: the download-complete receiver and the pay-result
 * activity. The download tests fake a finished download in Robolectric's DownloadManager and send
 * the completion broadcast. The receiver registered in the manifest handles it once the main
 * looper idles, and the activity it started from the application context is read back. The pay
 * test builds the entry activity, hands it a PayResp directly and reads the broadcasts that the
 * application recorded.
 */
package com.calnolia.jingzhounews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calnolia.jingzhounews.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemHandlersTest {

    /**
     * This is the type the installer intent must carry so the file is opened as an Android
     * package.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** A download that the system's DownloadManager holds as complete, titled with the file name. */
    private long completedDownload(String title) {
        // enqueue on Robolectric's DownloadManager only records the request; the shadow's status
        // setter then marks it successful, so the receiver's query sees a completed download.
        DownloadManager dm = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://app.news.example/" + title));
        // The title is the file name that the receiver looks for in SysDownloaderManager.DOWNLOAD,
        // as the missing-file case shows.
        request.setTitle(title);
        long id = dm.enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }

    private void sendComplete(String action, long id) {
        Intent intent = new Intent(action);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // goes to the receiver that the manifest registers
        mApp.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs onReceive before the
        // caller checks for started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completedApkDownloadStartsTheInstaller() throws Exception {
        // The folder may not exist in a fresh test run, so mkdirs creates it before the empty APK
        // file is written.
        SysDownloaderManager.DOWNLOAD.mkdirs();
        new FileOutputStream(new File(SysDownloaderManager.DOWNLOAD, "update.apk")).close();
        long id = completedDownload("update.apk");

        sendComplete(DownloadManager.ACTION_DOWNLOAD_COMPLETE, id);

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(APK_TYPE, started.getType());
        // The installer must receive the manager's own URI for this id, not a path the test built.
        assertEquals(mApp.getSystemService(DownloadManager.class).getUriForDownloadedFile(id), started.getData());
    }

    @Test
    public void missingFileOrOtherActionStartsNothing() throws Exception {
        // complete, but the file is not in the downloads folder
        long missing = completedDownload("gone.apk");
        sendComplete(DownloadManager.ACTION_DOWNLOAD_COMPLETE, missing);
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // the file is there, but the broadcast is not a completed download
        SysDownloaderManager.DOWNLOAD.mkdirs();
        new FileOutputStream(new File(SysDownloaderManager.DOWNLOAD, "other.apk")).close();
        long id = completedDownload("other.apk");
        Intent intent = new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // Calling onReceive directly skips manifest filtering, so only the receiver's own action
        // check can keep it from starting the installer.
        new AppsRecommendReceiver().onReceive(mApp, intent);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void wechatPayResultIsBroadcastAndTheScreenCloses() {
        // started as WeChat starts it: the SDK gets the intent (not a WeChat message here, so it
        // hands nothing on and the screen waits)
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(mApp, WXPayEntryActivity.class)).setup();
        WXPayEntryActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertTrue(payBroadcasts().isEmpty());

        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // Calling onResp directly plays the SDK delivering a user-cancelled result.
        activity.onResp(resp);

        List<Intent> sent = payBroadcasts();
        assertEquals(1, sent.size());
        assertEquals(mApp.getPackageName(), sent.get(0).getPackage());
        // The default given to getIntExtra matters only when the extra is missing; the value must
        // equal the cancel code set above.
        assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, sent.get(0).getIntExtra("errCode", 1));
        assertTrue(activity.isFinishing());
    }

    private List<Intent> payBroadcasts() {
        // Keeps only broadcasts whose action is the package name plus ".weixinpay"; for example,
        // package a.b gives a.b.weixinpay. Every other broadcast the application sent is ignored.
        return shadowOf(mApp).getBroadcastIntents().stream()
                .filter(i -> (mApp.getPackageName() + ".weixinpay").equals(i.getAction()))
                .collect(java.util.stream.Collectors.toList());
    }
}
