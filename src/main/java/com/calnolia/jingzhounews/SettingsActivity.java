package com.calnolia.jingzhounews;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
