package com.calnolia.jingzhounews.views.pulltorefresh.internal;

import android.view.View;

/**
 * Allows implementing Views to expose the methods used for setting
 * an empty view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * @param emptyView
	 *            - Empty View to set
	 */
	public void setEmptyView(View emptyView);

	/**
	 * @param emptyView
	 *            - Empty View to set
	 */
	public void setEmptyViewInternal(View emptyView);

}
