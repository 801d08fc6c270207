/*
 * Stand-in for the QQ platform of the sign-in service: only its name (see ShareSDK).
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
