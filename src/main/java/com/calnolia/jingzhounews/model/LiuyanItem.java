/*
 * A plain list entry with article id, title, publish time and a numeric timestamp.
 */
package com.calnolia.jingzhounews.model;

public class LiuyanItem {
	public long timestamp;	//时间戳
	public String article_id;
	public String pub_time;
	public String title;
}
