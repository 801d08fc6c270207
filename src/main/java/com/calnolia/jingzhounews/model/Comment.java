/*
 * One serializable comment entry holding author name, avatar, publish time and text; it is held in
 * Comments.list.
 */
package com.calnolia.jingzhounews.model;

import java.io.Serializable;

public class Comment implements Serializable {
	private static final long serialVersionUID = -3279657183375272208L;

	public String user_name;

	public String user_avatar;

	public String pub_time;

	public String content;

}
