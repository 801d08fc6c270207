/*
 * Stand-in for the signed-in user's data of the QQ / Weibo sign-in service (see Platform).
 */
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String token;
    String nickname;
    long expiresTime;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String get(String key) {
        return "nickname".equals(key) ? nickname : null;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * Always empty here, unlike ShareSDK, which gives the icon URL.
     */
    public String getUserIcon() {
        return "";
    }
}
