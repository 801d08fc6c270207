/*
 * Hosts the account screen. Two tab labels swap a login fragment and a register fragment in one
 * container, and two image buttons start Sina Weibo or QZone authorization through ShareSDK. The
 * fragments call the public methods registerWithEmail, loginWithEmail and findPwd. Each sends its
 * request through LogicRequest with a Handler and then shows a spinner, and the Handler dismisses
 * the spinner and shows a toast. mProgressDialog is the state these paths share. On success the
 * screen finishes, either handing result 1 back to its caller (when launched with if_from_pinglun)
 * or opening AccountSettingActivity.
 */
package com.calnolia.jingzhounews.account;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.model.RegisterResultData;
import com.umeng.message.PushAgent;

import java.util.HashMap;

/**
 * 登陆/注册主界面.
 */
public class AccountLoginAndRegisterActivity extends FragmentActivity {
    /**
     * Spinner shown while a request or authorization is pending; null when none is tracked, which
     * is why both dismiss paths check it first.
     */
    private ProgressDialog mProgressDialog = null;
    private boolean mIsFromPinglun;//是否来自评论

    public static final String FRAGMENT_ID_LOGIN = "FRAGMENT_ID_LOGIN";
    public static final String FRAGMENT_ID_REGISTER = "FRAGMENT_ID_REGISTER";
    /**
     * Tag of the fragment now in fl_content; it starts empty so the showLogin call in onCreate
     * always commits a fragment.
     */
    private String mFragmentType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        PushAgent.getInstance(this).onAppStart();
        // Without extras the flag stays false, so a successful login opens the settings screen
        // instead of returning a result.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mIsFromPinglun = getIntent().getExtras().getBoolean("if_from_pinglun"); //判断是否从评论跳过来的
        }

        ImageButton ib = (ImageButton) findViewById(R.id.bib_back);
        ib.setOnClickListener(mBackOnClickListener);

        TextView tvLogin = (TextView) findViewById(R.id.tv_login);
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);

        tvLogin.setOnClickListener(mTvOnClickListener);
        tvLogin.setOnTouchListener(mTvOnTouchListener);
        tvRegister.setOnClickListener(mTvOnClickListener);
        tvRegister.setOnTouchListener(mTvOnTouchListener);
        // Below API 11 the tabs get separate _2_3 background drawables in place of the layout's
        // own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            tvLogin.setBackgroundResource(R.drawable.title_login_bkg_2_3);
            tvRegister.setBackgroundResource(R.drawable.title_register_bkg_2_3);
        }
        // Each tab holds its sibling as its tag, so the shared click listener can deselect the
        // other tab without a lookup.
        tvLogin.setTag(tvRegister);
        tvRegister.setTag(tvLogin);
        // The login tab starts highlighted to match the login fragment shown just below.
        tvLogin.setSelected(true);
        tvLogin.setTextColor(getResources().getColor(R.color.tab_text_hightlight));
        tvRegister.setTextColor(Color.WHITE);
        showLogin();

        ImageView ivSina = (ImageView) findViewById(R.id.iv_weibo);
        ivSina.setOnClickListener(mSinaLoginOnClickListener);
        ImageView ivQQ = (ImageView) findViewById(R.id.iv_qq);
        ivQQ.setOnClickListener(mQQLoginOnClickListener);
    }


    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity; 0 is
        // Activity.RESULT_CANCELED, so the caller can tell a back press from a success (1).
        if (mIsFromPinglun) {
            setResult(0);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.activity_out_from_left);
    }

    private View.OnClickListener mTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Clicking the tab that is already selected only reapplies the same colors, and
            // showLogin or showRegister then does nothing because isFragmentShowing is true.
            view.setSelected(true);
            ((TextView) view).setTextColor(getResources().getColor(R.color.tab_text_hightlight));
            ((View) view.getTag()).setSelected(false);
            ((TextView) view.getTag()).setTextColor(Color.WHITE);

            if (view.getId() == R.id.tv_login) {
                showLogin();
            } else if (view.getId() == R.id.tv_register) {
                showRegister();
            }
        }
    };

    /**
     * Input is passed as typed, with no checks here; the reply arrives in mHandler, which
     * dismisses the spinner.
     */
    public void registerWithEmail(String email, String pwd, String nick) {
        LogicRequest.requestEmailRegister(email, pwd, nick, mHandler);
        showProgressDialog();
    }

    public void loginWithEmail(String email, String pwd) {
        LogicRequest.requestEmailLogin(email, pwd, mHandler);
        showProgressDialog();
    }

    /**
     * Uses its own handler, which only shows the server's message and never navigates or finishes.
     */
    public void findPwd(String email) {
        LogicRequest.requestFindPwd(email, mHandlerFindPwd);
        showProgressDialog();
    }

    public void showLogin() {
        // Without this guard, re-clicking the tab would replace the form with a fresh empty one;
        // the type is recorded before the commit.
        if (!isFragmentShowing(FRAGMENT_ID_LOGIN)) {
            changeFragmentType(FRAGMENT_ID_LOGIN);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Pop animations are 0 because the transaction is never added to the back stack.
            ft.setCustomAnimations(R.anim.activity_in_from_left, R.anim.activity_out_from_left, 0, 0);
            AccountLoginFragment fragment = new AccountLoginFragment();
            // A new instance replaces whatever is in fl_content, so text typed in the other form
            // is discarded on each switch.
            ft.replace(R.id.fl_content, fragment, FRAGMENT_ID_LOGIN);
            ft.commit();
        }
    }

    // 处理注册
    public void showRegister() {

        if (!isFragmentShowing(FRAGMENT_ID_REGISTER)) {
            changeFragmentType(FRAGMENT_ID_REGISTER);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // 出入动画
            ft.setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_from_right, 0, 0);
            AccountRegisterFragment fragment = new AccountRegisterFragment();
            ft.replace(R.id.fl_content, fragment, FRAGMENT_ID_REGISTER);
            ft.commit();
        }

    }

    private boolean isFragmentShowing(String type) {
        return mFragmentType.equals(type);
    }

    private void changeFragmentType(String type) {
        mFragmentType = type;
    }

    // 触摸事件不做处理，交由点击事件
    private OnTouchListener mTvOnTouchListener = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:

                    break;
            }
            return false;
        }
    };

    // 返回
    private OnClickListener mBackOnClickListener = new OnClickListener() {

        public void onClick(View v) {
            // Sends a real BACK key event so onBackPressed runs with its result code and exit
            // animation. Instrumentation's sync key methods must not be called from the main
            // thread, so a worker thread does it, and any Exception or Error is only printed.
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();

        }
    };

    private void showSina() {
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        authorize(sina, mSinaPlatformActionListener);
    }

    private OnClickListener mSinaLoginOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The spinner goes up before authorization and stays up until the listener's error or
            // cancel path or mHandler dismisses it.
            showProgressDialog();// 显示dialog
            showSina();

        }
    };

    private OnClickListener mQQLoginOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showProgressDialog();// 显示dialog
            showQQ();
        }
    };

    private void showQQ() {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        authorize(qzone, mQQPlatformActionListener);
    }

    private PlatformActionListener mSinaPlatformActionListener = new PlatformActionListener() {
        String msg;

        public void onError(Platform platform, int action, Throwable arg2) {
            // 失败
            msg = arg2.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    Toast.makeText(AccountLoginAndRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
            // Only the platform name is forwarded; LogicRequest reports the outcome to mHandler,
            // which also clears the spinner.
            LogicRequest.requestThreePartyRegisterOrLogin(SinaWeibo.NAME, mHandler);
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    Toast.makeText(AccountLoginAndRegisterActivity.this, "cancel", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    private PlatformActionListener mQQPlatformActionListener = new PlatformActionListener() {
        String msg;

        public void onError(Platform platform, int action, Throwable arg2) {
            // 失败
            msg = arg2.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    // Same as the Sina listener, but the error text is also logged.
                    Log.e("TAG", msg);
                    Toast.makeText(AccountLoginAndRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
            LogicRequest.requestThreePartyRegisterOrLogin(QZone.NAME, mHandler);
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    Toast.makeText(AccountLoginAndRegisterActivity.this, "cancel", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * The listener must be set before showUser, which asks ShareSDK for the current user's own
     * info (null), authorizing first as needed; results arrive at l.
     */
    private void authorize(Platform plat, PlatformActionListener l) {
        plat.setPlatformActionListener(l);
        plat.SSOSetting(true);
        plat.showUser(null);

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed before branching, so the spinner is cleared on success and on failure
            // alike.
            dismissDialog();

            if (msg.what == InteractiveMessage.WHAT_SUCCESS) {
                Toast.makeText(AccountLoginAndRegisterActivity.this, getString(R.string.success), Toast.LENGTH_SHORT).show();

                // When opened from the comment flow, control returns to the caller with result 1.
                // Otherwise the settings screen opens with a slide-in, and this screen finishes so
                // Back from settings does not land here.
                if (mIsFromPinglun) {
                    setResult(1);
                    AccountLoginAndRegisterActivity.this.finish();
                } else {
                    Intent intent = new Intent(AccountLoginAndRegisterActivity.this, AccountSettingActivity.class);
                    AccountLoginAndRegisterActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
                    AccountLoginAndRegisterActivity.this.finish();
                }
            } else {
                String err;
                // Any cast failure or null in the nested InteractiveMessage, RegisterResultData
                // chain, or no message in it, falls back to the generic failure text.
                try {
                    InteractiveMessage im = (InteractiveMessage) msg.obj;
                    RegisterResultData rd = (RegisterResultData) im.obj;
                    err = rd.errMsg;
                    if (err == null || err.isEmpty()) {
                        err = getString(R.string.failure);
                    }
                } catch (Exception e) {
                    err = getString(R.string.failure);
                }
                Toast.makeText(AccountLoginAndRegisterActivity.this, err, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Handler mHandlerFindPwd = new Handler() {
        public void handleMessage(Message msg) {
            // Same clearing as dismissDialog, done inline.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Either outcome shows the server-supplied InteractiveMessage text, so msg.obj must
            // hold an InteractiveMessage in both cases.
            if (msg.what == InteractiveMessage.WHAT_SUCCESS) {

                InteractiveMessage im = (InteractiveMessage) msg.obj;
                Toast.makeText(AccountLoginAndRegisterActivity.this, im.message, Toast.LENGTH_SHORT).show();
            } else {
                InteractiveMessage im = (InteractiveMessage) msg.obj;
                Toast.makeText(AccountLoginAndRegisterActivity.this, im.message, Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void showProgressDialog() {
        // Callers run on the main thread, so this runs at once and the dialog is assigned before
        // mHandler can process a reply, even though the request is sent first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = new ProgressDialog(AccountLoginAndRegisterActivity.this);
                mProgressDialog.setMessage(getString(R.string.waiting));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.show();
            }
        });
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
