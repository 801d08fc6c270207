/*
 * Callback an adapter uses to report an item click with string arguments.
 */
package com.calnolia.jingzhounews;

public interface AdatperOnItemClickedListener {
	void onItemClicked(String... params);
}
