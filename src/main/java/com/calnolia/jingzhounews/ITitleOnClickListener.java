/*
 * Callbacks for taps on the title bar's left and right icons.
 */
package com.calnolia.jingzhounews;

public interface ITitleOnClickListener {
	
	// ivLeft 将被点击
	
	public void onIvLeftClicked();
	
	public void onIvRightClicked();
}
