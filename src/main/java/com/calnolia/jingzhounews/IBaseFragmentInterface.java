/*
 * Hooks a list fragment supplies: its command id, plus handlers for failure, first-page, next-page
 * and refresh results.
 */
package com.calnolia.jingzhounews;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;

public interface IBaseFragmentInterface {
	public int getCmdId();
	public void handleFailure(InteractiveMessage im);
	public int handleFirstPage(InteractiveMessage im);
	public void handleNextPage(InteractiveMessage im);
	public int handleRefresh(InteractiveMessage im);
}
