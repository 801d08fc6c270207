/*
 * A plain holder for a detail record with its text, publish time and reply fields; all fields are
 * public and set directly.
 */
package com.calnolia.jingzhounews.model;

public class Detail0 {
	public String id;
	public String title;
	public String content;
	public long is_rely;
	public String pub_time;
	public String rely_content;
	public String rely_time;
}
