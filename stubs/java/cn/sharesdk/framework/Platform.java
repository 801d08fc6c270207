/*
 * Stand-in for a sign-in platform of the QQ / Weibo sign-in service. showUser signs a user of
 * this platform in at once and reports to the listener from another thread, as the real service
 * does; the user id, token and nickname are made here for the platform.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        mListener = l;
    }

    /**
     * Ignored here; in ShareSDK, true turns off sign-in through the client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        new Thread() {
            @Override
            public void run() {
                mDb.userId = mName.toLowerCase() + "_user";
                mDb.token = UUID.randomUUID().toString();
                mDb.nickname = mName + "用户";
                mDb.expiresTime = System.currentTimeMillis() + 24 * 3600 * 1000L;
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("nickname", mDb.nickname);
                if (mListener != null) {
                    mListener.onComplete(Platform.this, 8, res);
                }
            }
        }.start();
    }

    public PlatformDb getDb() {
        return mDb;
    }
}
