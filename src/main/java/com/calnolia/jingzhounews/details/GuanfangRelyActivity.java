/*
 * Shows one hotline entry. onCreate reads the "hotlineID" extra and passes it with mHandler to the
 * detail request. The success message fills the title, the content, a replied or not-replied
 * image, and the reply HTML in a WebView. The back button injects a hardware back key from a
 * worker thread, and that key reaches onBackPressed and its exit animation.
 */
package com.calnolia.jingzhounews.details;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.Detail2Logic;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.model.Detail2Data;
import com.umeng.message.PushAgent;

public class GuanfangRelyActivity extends Activity {

	private TextView mTvTitle = null;
	private TextView mTvContent = null;
	private ImageView mIvRely = null;
	private WebView mWebView = null;

	private ImageButton mIbBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanfang_rely);

		// Reports the app start to the push agent each time this activity is created.
		PushAgent.getInstance(this).onAppStart();

		mTvTitle = (TextView) findViewById(R.id.tv_sub_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mIvRely = (ImageView) findViewById(R.id.iv_rely);
		mIbBack = (ImageButton) findViewById(R.id.ib_back);

		// WebView设置
		mWebView = (WebView) findViewById(R.id.wv);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// Falls back to an empty id when the activity starts without extras. A bundle that lacks
		// the key yields null instead.
		String id = "";
		if (getIntent() != null && getIntent().getExtras() != null)
			id = getIntent().getExtras().getString("hotlineID");

		Detail2Logic.Detail2Args args = new Detail2Logic.Detail2Args();
		args.id = id;
		// The handler travels with the request arguments instead of going through the application
		// handler pool.
		args.handler = mHandler;
		LogicRequest.requestDetail2Logic(args);

		mIbBack.setOnClickListener(mBackOnClickListener);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == InteractiveMessage.WHAT_DETAIL_SUCCESS) {
				InteractiveMessage im = (InteractiveMessage) msg.obj;
				Detail2Data data = (Detail2Data) im.obj;

				mTvTitle.setText(data.title);
				mTvContent.setText(data.content);
				// Only is_replied == 1 counts as replied; any other value shows the no-reply
				// image.
				if (data.is_replied == 1)
					mIvRely.setImageResource(R.drawable.guanfang_rely);
				else
					mIvRely.setImageResource(R.drawable.guanfang_no_rely);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					mWebView.loadDataWithBaseURL(null, data.reply_content, "text/html", "UTF-8", null);
				else
					mWebView.loadData(data.reply_content, "text/html; charset=UTF-8", null);
			}
		}
	};

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super, so the finishing activity uses the stay and slide-out animation pair
		// instead of the default.
		overridePendingTransition(R.anim.stay, R.anim.activity_out_from_left);
	}

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// sendKeyDownUpSync waits for the event to be handled and throws if it is called on
			// the main thread, so it runs on a new thread. The injected back key then arrives at
			// onBackPressed.
			new Thread() {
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
			}.start();
		}
	};
}
