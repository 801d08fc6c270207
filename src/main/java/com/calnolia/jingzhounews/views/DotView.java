/*
 * Page indicator that draws one circle per page in a row, filling the selected one and outlining
 * the rest. Sizes and paints are set in init(), which no constructor calls, so the owner must call
 * it before the view is measured. setDotCount then requests a layout, onMeasure computes the width
 * and each dot's centre x into mArrX, and onDraw reads those centres.
 */
package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnolia.jingzhounews.utils.Util;

public class DotView extends View {
	private int mCount;
	private int mCur;
	private float mNormalRadius;
	private float mHighLightRadius;
	private Paint mNormalPaint;
	private Paint mHighLightPaint;
	private float mDividerWidth;
	private float mStrokeWidth;
	private float[] mArrX;

	public DotView(Context context) {
		super(context);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init() {
		mHighLightRadius = Util.convertDIP2PX(getContext(), 3);
		mDividerWidth = mHighLightRadius;
		// Every size derives from the 3 dip highlight radius: the gap equals it, an unselected
		// dot's radius is three quarters of it, and the outline width is a quarter of it.
		mNormalRadius = mHighLightRadius * 3 / 4;
		mStrokeWidth = mHighLightRadius / 4;
		mNormalPaint = new Paint();
		mNormalPaint.setColor(Color.argb(128, 255, 255, 255));
		mNormalPaint.setAntiAlias(true);
		mNormalPaint.setStyle(Paint.Style.STROKE);
		mNormalPaint.setStrokeWidth(mStrokeWidth);
		mHighLightPaint = new Paint();
		mHighLightPaint.setColor(Color.argb(128, 255, 255, 255));
		mHighLightPaint.setAntiAlias(true);
	}

	public void setDotCount(int count) {
		mCount = count;
		requestLayout();
	}

	public void setSel(int cur) {
		// Only stores the index; the new selection appears on the next redraw.
		mCur = cur;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		float cy = h / 2.0f;
		for (int i = 0; i < mCount; ++i) {
			if (i == mCur) {
				canvas.drawCircle(mArrX[i], cy, mHighLightRadius, mHighLightPaint);
			} else {
				canvas.drawCircle(mArrX[i], cy, mNormalRadius, mNormalPaint);
			}
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// With no dots the view takes no space and mArrX is left untouched, and onDraw then loops
		// zero times.
		if (mCount == 0) {
			setMeasuredDimension(0, 0);
		} else {
			// Example with a 3 px radius and three dots: width 3*6 + 2*3 = 24, height 6, and
			// centres at 3, 12 and 21.
			float measuredWidth = (mHighLightRadius * 2 * mCount + mDividerWidth
					* (mCount - 1));
			float measuredHeight = mHighLightRadius * 2;
			setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
			mArrX = new float[mCount];
			mArrX[0] = mHighLightRadius;
			for (int i = 1; i < mArrX.length; ++i) {
				mArrX[i] = (mArrX[i - 1] + mHighLightRadius * 2 + mDividerWidth);
			}
		}
	}
}
