package com.calnolia.jingzhounews.views;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}

	public void setFullScreenControl(FullScreenControl control) {
	}
}
