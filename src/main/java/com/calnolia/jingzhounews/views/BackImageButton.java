/*
 * Image button that first draws its normal image, then strokes a white circle and an X over it.
 * The stroke width and the inset come from dip values converted once in init.
 */
package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.calnolia.jingzhounews.utils.Util;

public class BackImageButton extends ImageButton {
	private Paint mPaint;
	private int mPadding;

	public BackImageButton(Context context) {
		super(context);
		init();
	}

	public BackImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BackImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(Util.convertDIP2PX(getContext(), 2));
		mPadding = Util.convertDIP2PX(getContext(), 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawCircle(w >> 1, h >> 1, (w >> 1) - mPadding, mPaint);

		// The X spans the middle half of the view, pulled in by three quarters of the padding. For
		// a 100 px square with 10 px padding, the circle radius is 40 and each line runs from 32
		// to 68 on both axes.
		int startX = (w >> 2) + mPadding * 3 / 4;
		int startY = (h >> 2) + mPadding * 3 / 4;
		int stopX = w * 3 / 4 - mPadding * 3 / 4;
		int stopY = h * 3 / 4 - mPadding * 3 / 4;

		canvas.drawLine(startX, startY, stopX, stopY, mPaint);
		canvas.drawLine(stopX, startY, startX, stopY, mPaint);
	}
}
