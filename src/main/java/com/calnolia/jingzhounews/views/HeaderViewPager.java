/*
 * ViewPager for the banner header that tracks whether a touch gesture is in progress and keeps its
 * HeaderAdapter told of the current item. The flag is raised on ACTION_DOWN and cleared on
 * ACTION_UP or ACTION_CANCEL in both the intercept and touch paths, since a gesture can reach the
 * pager through either. isNeedHandleEvent exposes the flag. Both touch methods return ViewPager's
 * own result; the added code only updates the flag and logs.
 */
package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.calnolia.jingzhounews.utils.AppLog;

public class HeaderViewPager extends ViewPager {
	private float mLastMotionX;
	private float mLastMotionY;
	private int mActivePointerId;
	private int mTouchSlop;
	private boolean mNeedHandleEvent = false;
	/**
	 * Set only by the HeaderAdapter overload of setAdapter. setCurrentItem dereferences it, so
	 * that overload must run before any setCurrentItem call.
	 */
	private HeaderAdapter mAdapter;

	public HeaderViewPager(Context context) {
		super(context);
		initArgs();
	}

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initArgs();
	}

	/**
	 * Returns the gesture fields to their idle values at the end of each gesture.
	 */
	private void reset() {
		mNeedHandleEvent = false;
		mActivePointerId = -1;
		mLastMotionX = -1;
		mLastMotionY = -1;
	}

	public void initArgs() {
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		// Paging touch slop scaled for the device density, read once during construction.
		mTouchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(configuration);
	}

	public boolean isNeedHandleEvent() {
		return mNeedHandleEvent;
	}

	public void setAdapter(HeaderAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter;
	}

	public void setCurrentItem(int item) {
		// The adapter is told first, so its current item is already set when ViewPager switches
		// pages.
		mAdapter.setCurItem(item);
		super.setCurrentItem(item);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mNeedHandleEvent = true;
				AppLog.i("TAG", "[trace_touch][HeaderViewPager][onInterceptTouchEvent][MotionEvent.ACTION_DOWN]");
				break;
			case MotionEvent.ACTION_MOVE:
				AppLog.i("TAG", "[trace_touch][HeaderViewPager][onInterceptTouchEvent][MotionEvent.ACTION_MOVE]");
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
					AppLog.i("TAG", "[trace_touch][HeaderViewPager][onInterceptTouchEvent][MotionEvent.ACTION_CANCEL]");
				} else {
					AppLog.i("TAG", "[trace_touch][HeaderViewPager][onInterceptTouchEvent][MotionEvent.ACTION_UP]");
				}
				reset();
				break;
		}
		// The intercept decision is left to ViewPager unchanged.
		boolean ret = super.onInterceptTouchEvent(ev);
		AppLog.i("TAG", "[trace_touch][HeaderViewPager][onInterceptTouchEvent][ret:" + ret + "]");
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mNeedHandleEvent = true;
				AppLog.i("TAG", "[trace_touch][HeaderViewPager][onTouchEvent][MotionEvent.ACTION_DOWN]");
				break;
			case MotionEvent.ACTION_MOVE:
				AppLog.i("TAG", "[trace_touch][HeaderViewPager][onTouchEvent][MotionEvent.ACTION_MOVE]");
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					AppLog.i("TAG", "[trace_touch][HeaderViewPager][onTouchEvent][MotionEvent.ACTION_CANCEL]");
				} else {
					AppLog.i("TAG", "[trace_touch][HeaderViewPager][onTouchEvent][MotionEvent.ACTION_UP]");
				}
				reset();
				break;
		}
		boolean ret = super.onTouchEvent(event);
		AppLog.i("TAG", "[trace_touch][HeaderViewPager][onTouchEvent][ret:" + ret + "]");
		return ret;
	}
}
