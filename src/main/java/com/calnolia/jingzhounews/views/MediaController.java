package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calnolia.jingzhounews.R;

/**
 * The platform controller with a full-screen button in its top right corner, which calls the
 * FullScreenControl set on it.
 */
public class MediaController extends android.widget.MediaController {

	private FullScreenControl mFullScreenControl;

	public MediaController(Context context) {
		super(context);
	}

	public void setFullScreenControl(FullScreenControl control) {
		mFullScreenControl = control;
	}

	/**
	 * The platform builds its controls here (removing any views added before), so the button is
	 * added after it.
	 */
	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		Button btn = new Button(getContext());
		btn.setText(R.string.full_screen);
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setOnClickListener(mFullScreenOnClickListener);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		addView(btn, lp);
	}

	private View.OnClickListener mFullScreenOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mFullScreenControl != null)
				mFullScreenControl.changeFullScreen();
		}
	};
}
