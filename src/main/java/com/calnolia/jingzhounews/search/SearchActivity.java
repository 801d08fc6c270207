package com.calnolia.jingzhounews.search;

import android.app.Activity;

public class SearchActivity extends Activity {
}
