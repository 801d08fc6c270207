/*
 * Builds a key as aid plus a banner digit (0 banner, 1 not) and a video digit (1 video, 0 not);
 * e.g. aid "42", non-banner video gives "4211".
 */
package com.calnolia.jingzhounews.logic;

public class LogicUtil {
	public static String generateDetail0Key(boolean isVideo, boolean isFromBanner, String aid) {
		StringBuilder keyStr = new StringBuilder();
		keyStr.append(aid);
		if(isFromBanner) {
			keyStr.append(0);
		} else {
			keyStr.append(1);
		}
		if(isVideo) {
			keyStr.append(1);
		} else {
			keyStr.append(0);
		}
		return keyStr.toString();
	}
}
