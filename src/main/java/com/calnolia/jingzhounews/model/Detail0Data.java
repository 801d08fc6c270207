/*
 * A plain holder for an article detail, with its comment count, an is_video field and a video URL.
 */
package com.calnolia.jingzhounews.model;

public class Detail0Data {

	public String id;
	public String title;
	public String pub_time;
	public String content;
	public long comments_num;
	public long is_video;
	public String video_url;
}
