package com.calnolia.jingzhounews.utils;

import android.util.Log;

public class AppLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
