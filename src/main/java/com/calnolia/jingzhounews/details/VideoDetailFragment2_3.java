/*
 * Supplies VideoDetailFragment's video hooks with a plain VideoView. It inflates the shared
 * layout, attaches a platform MediaController, hides the parent's progress bar mPb once the media
 * is prepared, and routes ScrollView touches to the parent's mWebviewOnTouchListener.
 */
package com.calnolia.jingzhounews.details;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ScrollView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.views.VideoView;

/**
 * The video page below API 11: the same layout with the platform controller, without the
 * full-screen button.
 */
public class VideoDetailFragment2_3 extends VideoDetailFragment {

	private VideoView mVideoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root view's layout parameters from the XML are not applied.
		return inflater.inflate(R.layout.view_video_detail, null);
	}

	@Override
	protected void initVideoView() {
		mVideoView = (VideoView) getView().findViewById(R.id.vv);
		MediaController controller = new MediaController(getActivity());
		controller.setAnchorView(mVideoView);
		mVideoView.setMediaController(controller);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mPb.setVisibility(View.GONE);
			}
		});

		ScrollView sv = (ScrollView) getView().findViewById(R.id.sv);
		sv.setOnTouchListener(mWebviewOnTouchListener);
	}

	@Override
	protected void startVideoView(Uri uri) {
		mVideoView.setVideoURI(uri);
		mVideoView.start();
		mVideoView.requestFocus();
	}
}
