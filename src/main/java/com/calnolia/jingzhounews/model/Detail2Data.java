/*
 * A serializable detail record with its text, an is_replied field and the reply's text and time;
 * its serialVersionUID is fixed.
 */
package com.calnolia.jingzhounews.model;

import java.io.Serializable;

public class Detail2Data implements Serializable{
	private static final long serialVersionUID = -2832066887107833504L;
	public String id;
	public String title;
	public String pub_time;
	public String content;
	public long is_replied;
	public String reply_content;
	public String reply_time;
}
