package com.calnolia.jingzhounews.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnolia.jingzhounews.NewsApplication;

/**
 * 保存登录用户的信息
 */
public class Preferences {
    private static final String NAME = "user";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_USER_EMAIL = "user_email";

    private static Preferences mInstance = new Preferences();

    public static Preferences getInstance() {
        return mInstance;
    }

    private SharedPreferences getSp() {
        return NewsApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public String getUserId() {
        return getSp().getString(KEY_USER_ID, null);
    }

    public void setUserId(String id) {
        put(KEY_USER_ID, id);
    }

    public String getUserName() {
        return getSp().getString(KEY_USER_NAME, null);
    }

    public void setUserName(String name) {
        put(KEY_USER_NAME, name);
    }

    public String getUserAvatar() {
        return getSp().getString(KEY_USER_AVATAR, null);
    }

    public void setUserAvatar(String avatar) {
        put(KEY_USER_AVATAR, avatar);
    }

    public String getUserEmail() {
        return getSp().getString(KEY_USER_EMAIL, null);
    }

    public void setUserEmail(String email) {
        put(KEY_USER_EMAIL, email);
    }
}
