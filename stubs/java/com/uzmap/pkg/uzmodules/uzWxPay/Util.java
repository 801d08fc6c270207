/*
 * Stand-in for the payment module's lookup of the WeChat app id (not available from any
 * registry): it returns the id that the app's manifest gives in the application's meta-data
 * entry WX_APP_ID.
 */
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("WX_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
