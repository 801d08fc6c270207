package com.calnolia.jingzhounews.account;

import android.app.Activity;

public class AccountSettingActivity extends Activity {
}
