/*
 * Hosts a two-step message screen. EmailFragment and its tabs fill the content area first, and the
 * advise button stacks LiuyanFragment on top of it for entering a title and text. The back stack
 * depth decides which toolbar button is shown, so pushing the entry fragment swaps advise for
 * complete and popping it swaps them back. Complete reads the entered text and the selected tab
 * index, pops the entry fragment and sends a LiuyanLogic request, whose success is shown as a
 * toast. Users with no stored user id are sent to the login activity first, and its result reopens
 * the entry step.
 */
package com.calnolia.jingzhounews.publish;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.account.AccountLoginAndRegisterActivity;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.LiuyanLogic;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.utils.Preferences;
import com.umeng.message.PushAgent;

import org.apache.http.util.TextUtils;

public class EmailActivity extends FragmentActivity {
    /**
     * Fragment tags for the tab host and the entry fragment.
     */
    private final String TYPE_EMAIL = "TYPE_EMAIL";
    private final String TYPE_LIUYAN = "TYPE_LIUYAN";


    private Button mBtnAdvise;
    private Button mBtnComplete;
    private ImageButton mIbBack;
    /**
     * Created in onCreate; its selected tab becomes the request's type.
     */
    private EmailFragment mEmailFragment;
    /**
     * Created on first use and reused afterwards. Complete relies on it being non-null, which
     * holds whenever the complete button is visible.
     */
    private LiuyanFragment mLiuyanFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emal);
        // Reports an app start to the push agent each time this activity is created.
        PushAgent.getInstance(this).onAppStart();
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mIbBack.setOnClickListener(mBackOnClickListener);
        mBtnAdvise = (Button) findViewById(R.id.btn_advice);
        mBtnAdvise.setOnClickListener(mAdviseOnClickListener);
        mBtnComplete = (Button) findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(mCompleteOnClickListener);

        // The tab host is committed without addToBackStack, so it is the base level and a stack
        // count of 0 means only it is showing.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mEmailFragment = new EmailFragment();
        ft.replace(R.id.fl_content, mEmailFragment, TYPE_EMAIL);
        ft.commit();

        // Registered after the first commit, so only later stack changes toggle the buttons.
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
    }

    FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Count 0 shows advise and count 1 shows complete; higher counts leave both as they
            // are. Only the entry fragment is ever pushed, so the count is 0 or 1.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count == 0) {
                mBtnAdvise.setVisibility(View.VISIBLE);
                mBtnComplete.setVisibility(View.GONE);
            } else if (count == 1) {
                mBtnAdvise.setVisibility(View.GONE);
                mBtnComplete.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnClickListener mAdviseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An empty user id counts as logged out. The login activity gets request code 1 plus
            // the flag extra, and onActivityResult continues the flow.
            if (TextUtils.isEmpty(Preferences.getInstance().getUserId())) {
                Intent intent = new Intent(EmailActivity.this, AccountLoginAndRegisterActivity.class);
                intent.putExtra("if_from_pinglun", true);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
            } else {
                if (mLiuyanFragment == null) {
                    mLiuyanFragment = new LiuyanFragment();
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.activity_in_from_right, 0, 0, R.anim.activity_out_from_left);
                // add, not replace, keeps the tab host underneath so complete can still read its
                // selected tab. addToBackStack lets back remove the entry fragment and triggers
                // the button swap.
                ft.add(R.id.fl_content, mLiuyanFragment, TYPE_LIUYAN);
                ft.addToBackStack(null);
                ft.commit();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 1 with result code 1 goes on to the entry step; any other result leaves the
        // tab host showing.
        if (requestCode == 1 && resultCode == 1) {
            if (mLiuyanFragment == null) {
                mLiuyanFragment = new LiuyanFragment();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.activity_in_from_right, 0, 0, R.anim.activity_out_from_left);
            ft.add(R.id.fl_content, mLiuyanFragment, TYPE_LIUYAN);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    View.OnClickListener mCompleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The text and tab index are read before popBackStack, so they come from fragments
            // that are still attached.
            String title = mLiuyanFragment.getLiuyanTitle();
            String content = mLiuyanFragment.getLiuyanContent();
            int type = mEmailFragment.getType();
            getSupportFragmentManager().popBackStack();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Closes the keyboard that LiuyanFragment opened for the title field.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            LiuyanLogic.LiuyanData arg = new LiuyanLogic.LiuyanData();
            arg.type = type;
            arg.title = title;
            arg.content = content;
            arg.uid = Preferences.getInstance().getUserId();
            // Each request gets a new handler; only its success message gives the user feedback.
            arg.handler = new LiuyanHandler();
            LogicRequest.requestLiuyanLogic(arg);
        }
    };

    View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Instrumentation's synchronous key injection cannot be called on the main thread, so
            // it runs on a worker thread. The injected back key then goes through onBackPressed
            // like a hardware press.
            new Thread() {
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(  KeyEvent.KEYCODE_BACK   );
                    } catch (Exception e) {
                        // Any exception or error from the injection is only printed.
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after every back press, including presses that only pop the entry fragment.
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_left);
    }

    /**
     * Static and uses the application context, so it holds no reference to the activity; any
     * message other than WHAT_SUCCESS is ignored.
     */
    public static class LiuyanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == InteractiveMessage.WHAT_SUCCESS) {
                Toast.makeText(NewsApplication.getInstance() , R.string.liuyan_success, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
