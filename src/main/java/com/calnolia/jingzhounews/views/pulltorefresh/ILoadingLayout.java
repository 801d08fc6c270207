package com.calnolia.jingzhounews.views.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows customisation to the Loading Layout.
 */
public interface ILoadingLayout {

	/**
	 * Sets the text to be used as the 'Pull To Refresh' text.
	 *
	 * @param pullLabel
	 *            - String to set
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Sets the text to be used as the 'Refreshing' text.
	 *
	 * @param refreshingLabel
	 *            - String to set
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Sets the text to be used as the 'Release To Refresh' text.
	 *
	 * @param releaseLabel
	 *            - String to set
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
    
    /**
     * Applies the typeface to the labels shown by the loading layout.
     */
    public void setTextTypeface(Typeface tf);
    
    /**
     * Replaces the drawable shown while pulling and refreshing.
     */
    public void setLoadingDrawable(Drawable drawable);
    
    /**
     * Sets the secondary text that reports when content was last updated.
     */
    public void setLastUpdatedLabel(CharSequence label);

}
