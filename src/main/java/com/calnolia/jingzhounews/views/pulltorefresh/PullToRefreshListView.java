package com.calnolia.jingzhounews.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.calnolia.jingzhounews.views.pulltorefresh.internal.EmptyViewMethodAccessor;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	// 最后一项可见时只通知一次，离开后再次可见才再通知
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(mOnScrollListener);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new InternalListView(context, null);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Adapter adapter = view.getAdapter();
			boolean visible = adapter != null && !adapter.isEmpty() && visibleItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount;
			if (visible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
				mOnLastItemVisibleListener.onLastItemVisible();
			}
			mLastItemVisible = visible;
		}
	};

	public class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * The banner becomes the list's first row and scrolls with it.
		 */
		public void addBannerHeader(View v) {
			addHeaderView(v);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
