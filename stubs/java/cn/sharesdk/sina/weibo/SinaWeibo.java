/*
 * Stand-in for the Weibo platform of the sign-in service: only its name (see ShareSDK).
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
