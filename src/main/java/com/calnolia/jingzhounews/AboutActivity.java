package com.calnolia.jingzhounews;

import android.app.Activity;

public class AboutActivity extends Activity {
}
