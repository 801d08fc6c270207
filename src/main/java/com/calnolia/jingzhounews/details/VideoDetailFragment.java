/*
 * Base class for video article screens. It makes the same article request, comment bar and
 * handler-pool registration as the text detail screen, and adds a video area that switches between
 * portrait and landscape full screen. Subclasses supply the layout and implement two hooks.
 * initVideoView is called after the handler is registered and before the request. startVideoView
 * is called with the article's video URL once the detail arrives. A change of orientation hides or
 * restores the comment bar and the WebView, resizes the video container and notifies the host
 * through FragmentListener.
 */
package com.calnolia.jingzhounews.details;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.Detail0Logic;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.logic.LogicUtil;
import com.calnolia.jingzhounews.model.Detail0Data;
import com.calnolia.jingzhounews.utils.Util;
import com.calnolia.jingzhounews.views.FullScreenControl;

public abstract class VideoDetailFragment extends Fragment {

	private RelativeLayout mRlVideo;
	/**
	 * Loading indicator that subclasses hide, for example when playback is prepared.
	 */
	protected ProgressBar mPb;
	private RelativeLayout mRlComment;
	private WebView mWebView;

	private int mTouchSlop;

	private DetailFragment.FragmentListener mFragmentListener;
	private String mKey;

	private FullScreenControl mFullScreenControl = new FullScreenControl() {

		@Override
		public void changeFullScreen() {
			changeOriatation();
		}

	};

	/**
	 * Below API 11 it returns the 2_3 variant, otherwise the 4_x variant, so callers need no
	 * version check.
	 */
	public static VideoDetailFragment newInstance() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return new VideoDetailFragment2_3();
		} else {
			return new VideoDetailFragment4_x();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ViewConfiguration configuration = ViewConfiguration.get(getActivity());
		mTouchSlop = configuration.getScaledTouchSlop();

		// The host activity must implement DetailFragment.FragmentListener, or this cast throws.
		mFragmentListener = (DetailFragment.FragmentListener) getActivity();
		mPb = (ProgressBar) getView().findViewById(R.id.pb);
		mRlVideo = (RelativeLayout) getView().findViewById(R.id.rl_video);
		mRlComment = (RelativeLayout) getView().findViewById(R.id.rl_action);
		mRlComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFragmentListener.onComment("");
			}
		});

		mWebView = (WebView) getView().findViewById(R.id.wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setOnTouchListener(mWebviewOnTouchListener);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		String from = getArguments().getString("from");
		String id = getArguments().getString("article_id");
		// Same key scheme as DetailFragment, so results reach this fragment's handler through the
		// shared pool.
		mKey = LogicUtil.generateDetail0Key(false, from.equals("banner"), id);
		NewsApplication.getInstance().getMainUIHandlerPool().registerDetailHandler(mKey, mHandler);

		// Called after the handler is registered and before the request, so the player is set up
		// when the success message calls startVideoView.
		initVideoView();
		
		Detail0Logic.Detail0Args logicArgs = new Detail0Logic.Detail0Args();
		logicArgs.key = mKey;
		logicArgs.article = id;
		logicArgs.from = from;
		LogicRequest.requestDetail0Logic(logicArgs);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NewsApplication.getInstance().getMainUIHandlerPool().unregisterDetailHandler(mKey);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == InteractiveMessage.WHAT_DETAIL_SUCCESS) {
				InteractiveMessage im = (InteractiveMessage) msg.obj;
				Detail0Data data = (Detail0Data) im.obj;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					mWebView.loadDataWithBaseURL(
							null,
							"<style>img{display: inline;height: auto;max-width: 100%;}</style>" + data.content,
							"text/html", "UTF-8", null);
				else
					mWebView.loadData(
							"<style>img{display: inline;height: auto;max-width: 100%;}</style>" + data.content,
							"text/html; charset=UTF-8", null);

				TextView tv = (TextView) getView().findViewById(R.id.tv_comment);
				String count = String.format(getResources().getString(R.string.comment_nums), data.comments_num);
				tv.setText(count);
				mRlComment.setVisibility(View.VISIBLE);
					
				// Playback starts only after the detail arrives, because the URL comes from it.
				startVideoView(Uri.parse(data.video_url));
			} else if (msg.what == InteractiveMessage.WHAT_DETAIL_FAILURE) {
			}
		}

	};
	
	/**
	 * Decides by the current configuration: portrait switches to landscape full screen, and any
	 * other orientation returns to portrait.
	 */
	protected void changeOriatation() {
		if (isScreenOriatationPortrait(getActivity().getApplicationContext())) {
			// The metrics are read before the rotation, so widthPixels is the portrait width. That
			// width becomes the video height in landscape: on a 1080x1920 screen the video area is
			// 1080 px tall.
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mRlComment.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			android.view.ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
			lp.height = dm.widthPixels;
			mFragmentListener.onChangeOrientation(false);

		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mRlComment.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
			// Back in portrait the video area returns to 210 dp, converted to pixels by
			// Util.convertDIP2PX.
			lp.height = Util.convertDIP2PX(getActivity(), 210);
			mFragmentListener.onChangeOrientation(true);
		}
	}
	
	/**
	 * Reads the current configuration rather than the requested orientation, so right after
	 * setRequestedOrientation it can still report the old value.
	 */
	public boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Builds the player on the inflated view. It runs inside onActivityCreated, so getView() is
	 * already available.
	 */
	protected abstract void initVideoView();
	/**
	 * Receives the video_url of the loaded article from the success message.
	 */
	protected abstract void startVideoView(Uri uri);
	
	
	
	/**
	 * Same drag rule as in DetailFragment but without zoom. It is protected so subclasses can
	 * attach it to other views around the content.
	 */
	protected View.OnTouchListener mWebviewOnTouchListener = new View.OnTouchListener() {

		private float mPreRawY;
		private boolean mIsHide = false;

		@Override
		@SuppressLint("NewApi")
		public boolean onTouch(View v, MotionEvent ev) {

			switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				mPreRawY = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPreRawY = 0f;
				break;
			case MotionEvent.ACTION_MOVE:

				// Example: with a slop of 24 px, moving from raw Y 500 to 530 between move events
				// gives 30 > 24 and shows the bar, while moving from 500 to 470 gives -30 and
				// hides it.
				if (ev.getRawY() - mPreRawY > mTouchSlop) {
					if (mIsHide) {
						mIsHide = false;
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							ObjectAnimator oa = ObjectAnimator.ofFloat(mRlComment, "translationY", 0f);
							oa.setDuration(300);
							oa.start();
						} else {
							mRlComment.setVisibility(View.VISIBLE);
						}
					}

					mPreRawY = ev.getRawY();
				} else if (ev.getRawY() - mPreRawY < -mTouchSlop) {
					if (!mIsHide) {
						mIsHide = true;
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							ObjectAnimator oa = ObjectAnimator.ofFloat(mRlComment, "translationY",
									(int) (mRlComment.getHeight() * 1.3));
							oa.setDuration(300);
							oa.start();
						} else {
							mRlComment.setVisibility(View.INVISIBLE);
						}
					}
				}

				// Reset on every move, so the slop is measured between consecutive move events.
				mPreRawY = ev.getRawY();
				break;

			}

			// Returns false so the touched view still receives and handles the event.
			return false;
		}

	};


}
