/*
 * Video detail screen for API 11 and later. It inflates the video layout and wires a VideoView to
 * a MediaController whose full-screen control calls the base class's orientation switch. It hides
 * the progress bar once the media is prepared, and startVideoView then sets the URI and starts
 * playback.
 */
package com.calnolia.jingzhounews.details;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.views.FullScreenControl;
import com.calnolia.jingzhounews.views.MediaController;
import com.calnolia.jingzhounews.views.VideoView;

public class VideoDetailFragment4_x extends VideoDetailFragment {
	
	private VideoView mVideoView;
	
	private FullScreenControl mFullScreenControl = new FullScreenControl() {
		
		@Override
		public void changeFullScreen() {
			changeOriatation();
		}
		
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.view_video_detail, null);
    	return view;
    }

    @Override
	protected void initVideoView() {
		mVideoView = (VideoView) getView().findViewById(R.id.vv);
	    MediaController controller = new MediaController(getActivity());  
	    controller.setAnchorView(mVideoView);
	    controller.setMediaPlayer(mVideoView);
	    // The full-screen control calls changeOriatation, so the controller's full-screen action
	    // rotates the screen and resizes the video area.
	    controller.setFullScreenControl(mFullScreenControl);
	    mVideoView.setMediaController(controller);
	    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				// Hides the loading indicator as soon as the player reports the media is prepared.
				mPb.setVisibility(View.GONE);
			}
		});

		ScrollView sv = (ScrollView) getView().findViewById(R.id.sv);
		// The scroll view also passes its touches to the comment-bar listener, so drags anywhere
		// on the scrolling page move the bar.
		sv.setOnTouchListener(mWebviewOnTouchListener);
	}
    
    @Override
	protected void startVideoView(Uri uri) {
		// Called from the base handler with the URI parsed from the detail's video_url.
		mVideoView.setVideoURI(uri);
        mVideoView.start();
        mVideoView.requestFocus();
    }

}
