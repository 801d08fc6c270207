/*
 * Placeholder panel that shows one of three child sections: waiting, network error with a refresh
 * button, or an info message. It records which one is showing in mState. Children are looked up by
 * id on every call, so the content inflated into this frame must contain all of them.
 */
package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;

public class EmptyView extends FrameLayout {

	public static final int STATE_WAITING = 0;
	public static final int STATE_NO_CACHE_AND_NET_ERR = 1;
	public static final int STATE_INFO = 2;
	private int mState = STATE_WAITING;

	public EmptyView(Context context) {
		super(context);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The btn_refresh child must already be inflated, or the lookup finds nothing to attach the
	 * listener to.
	 */
	public void setBtnOnClickListener(OnClickListener onClick) {
		Button btn = (Button) findViewById(R.id.btn_refresh);
		btn.setOnClickListener(onClick);
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
		// Any state other than waiting or network error, STATE_INFO included, only records the
		// value. setInfo is the path that reveals the info section and fills its text.
		View wait = findViewById(R.id.ll_wait);
		View netErr = findViewById(R.id.ll_net_err);
		View viewInfo = findViewById(R.id.ll_info);
		switch (state) {
		case STATE_WAITING:
			wait.setVisibility(View.VISIBLE);
			netErr.setVisibility(View.GONE);
			viewInfo.setVisibility(View.GONE);
			break;
		case STATE_NO_CACHE_AND_NET_ERR:
			wait.setVisibility(View.GONE);
			viewInfo.setVisibility(View.GONE);
			netErr.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public void setInfo(String info) {
		mState = STATE_INFO;
		View wait = findViewById(R.id.ll_wait);
		View netErr = findViewById(R.id.ll_net_err);
		View viewInfo = findViewById(R.id.ll_info);
		wait.setVisibility(View.GONE);
		netErr.setVisibility(View.GONE);
		viewInfo.setVisibility(View.VISIBLE);
		TextView tv = (TextView)viewInfo.findViewById(R.id.tv_info);
		tv.setText(info);
	}
}
