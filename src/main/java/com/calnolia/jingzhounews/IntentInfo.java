/*
 * Article fields passed to buildIntent to build a detail-page Intent.
 */
package com.calnolia.jingzhounews;

public class IntentInfo {
	public String articleTitle;
	public String article_id;
	public String pdf;
	public String from;			// 从哪个报刊的文章
}
