package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabView extends LinearLayout {
	public interface OnTabClickListener {
		void onTabClicked(int id);
	}

	private ImageView mIv0, mIv1, mIv2, mIv3;
	private TextView mTv0, mTv1, mTv2, mTv3;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
	}

	public void setOnTabClickListener(OnTabClickListener l) {
	}

	public ImageView getIv0() {
		return mIv0;
	}

	public ImageView getIv1() {
		return mIv1;
	}

	public ImageView getIv2() {
		return mIv2;
	}

	public ImageView getIv3() {
		return mIv3;
	}

	public TextView getTv0() {
		return mTv0;
	}

	public TextView getTv1() {
		return mTv1;
	}

	public TextView getTv2() {
		return mTv2;
	}

	public TextView getTv3() {
		return mTv3;
	}
}
