package com.calnolia.jingzhounews.details;

import android.net.Uri;

public class VideoDetailFragment2_3 extends VideoDetailFragment {

	@Override
	protected void initVideoView() {
	}

	@Override
	protected void startVideoView(Uri uri) {
	}
}
