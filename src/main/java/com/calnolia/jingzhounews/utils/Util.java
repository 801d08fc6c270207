package com.calnolia.jingzhounews.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.calnolia.jingzhounews.IntentInfo;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.details.DetailActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Util {

    public static int convertDIP2PX(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 读取序列化的对象，失败时返回null
     */
    public static Object readObject(File file) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 序列化保存对象
     */
    public static boolean writeObject(File file, Object obj) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId, String tag) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
    }

    /**
     * 用系统浏览器打开网页
     */
    public static void openDetailUerl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
    }

    /**
     * 打开文章详情
     */
    public static void openDetailUerl(Activity activity, IntentInfo ii) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("article_id", ii.article_id);
        intent.putExtra("from", ii.from);
        if (ii.pdf != null)
            intent.putExtra("pdf", ii.pdf);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
    }
}
