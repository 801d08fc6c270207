package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;

/**
 * Bottom bar of five tabs (news, publish, video, life, shop), ids 0 to 4. The tabs are its
 * children in the layout; the publish tab has no icon.
 */
public class TabView extends LinearLayout {
	public interface OnTabClickListener {
		void onTabClicked(int id);
	}

	private ImageView mIv0, mIv1, mIv2, mIv3;
	private TextView mTv0, mTv1, mTv2, mTv3;
	private OnTabClickListener mOnTabClickListener;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		mIv0 = (ImageView) findViewById(R.id.iv_tab0);
		mIv1 = (ImageView) findViewById(R.id.iv_tab2);
		mIv2 = (ImageView) findViewById(R.id.iv_tab3);
		mIv3 = (ImageView) findViewById(R.id.iv_tab4);
		mTv0 = (TextView) findViewById(R.id.tv_tab0);
		mTv1 = (TextView) findViewById(R.id.tv_tab2);
		mTv2 = (TextView) findViewById(R.id.tv_tab3);
		mTv3 = (TextView) findViewById(R.id.tv_tab4);
		findViewById(R.id.tab0).setOnClickListener(mOnClickListener);
		findViewById(R.id.tab1).setOnClickListener(mOnClickListener);
		findViewById(R.id.tab2).setOnClickListener(mOnClickListener);
		findViewById(R.id.tab3).setOnClickListener(mOnClickListener);
		findViewById(R.id.tab4).setOnClickListener(mOnClickListener);
	}

	public void setOnTabClickListener(OnTabClickListener l) {
		mOnTabClickListener = l;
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

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab0:
				mOnTabClickListener.onTabClicked(0);
				break;
			case R.id.tab1:
				mOnTabClickListener.onTabClicked(1);
				break;
			case R.id.tab2:
				mOnTabClickListener.onTabClicked(2);
				break;
			case R.id.tab3:
				mOnTabClickListener.onTabClicked(3);
				break;
			case R.id.tab4:
				mOnTabClickListener.onTabClicked(4);
				break;
			default:
				break;
			}
		}
	};
}
