/*
 * A serializable record of an item's id, text, publish time, an is_rely field and rely_content.
 */
package com.calnolia.jingzhounews.model;

import java.io.Serializable;

public class DetailRely implements Serializable{
	private static final long serialVersionUID = -1310685969849132829L;

	public String id;
	public String content;
	public String pub_time;
	public long is_rely;
	public String rely_content;
}
