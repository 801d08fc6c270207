/*
 * A serializable snapshot of one column: its banners, its article list and the timestamp used for
 * paging. DataAccessManager keeps one per column id and appends later pages to articals. Both
 * lists start empty, so callers can add to them without null checks.
 */
package com.calnolia.jingzhounews.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 栏目文章列表（含banner）
 * 数据格式
 */
public class Cmd1Data implements Serializable{
	/**
	 * Fixed version id; changing it makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -5772912504957986576L;
	public List<Banner> banners = new ArrayList<Cmd1Data.Banner>();
	public List<Artical> articals = new ArrayList<Cmd1Data.Artical>();
	/**
	 * Replaced with each appended page's value in DataAccessManager.addCmd1Data.
	 */
	public long lastTimeStamp;
	public static class Banner implements Serializable{
		private static final long serialVersionUID = -8118420598491435232L;
		public String pic_url;				//图片连接
		public String artical_id;			//文章id
		public String pic_description;		//图片描述
	}
	public static class Artical implements Serializable{
		private static final long serialVersionUID = -6129877474368018445L;
		public String artical_id;
		public String title;
		public String pub_time;
		public String pub_img;
		public String pdf;		
		public long commentNum;
	}
}
