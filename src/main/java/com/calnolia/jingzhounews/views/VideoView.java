package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform VideoView, declared as vv in view_video_detail.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
