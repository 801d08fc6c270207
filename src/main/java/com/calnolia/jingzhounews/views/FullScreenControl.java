/*
 * One-method callback interface; implementers decide what changeFullScreen does.
 */
package com.calnolia.jingzhounews.views;

public interface FullScreenControl {
	void changeFullScreen();
}
