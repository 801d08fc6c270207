/*
 * Like Cmd1Data but without banners; each item carries reply fields. DataAccessManager stores one
 * of these for column ids 9 and 10.
 */
package com.calnolia.jingzhounews.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 政务互动  包括  	9 城市市长  政务局长10
 * 数据格式
 */
public class Cmd2Data implements Serializable{
	private static final long serialVersionUID = 7924020771795105145L;
	public List<Artical> articals = new ArrayList<Cmd2Data.Artical>();
	/**
	 * Returned by DataAccessManager.getCmdLastTimestamp for ids 9 and 10, and overwritten by
	 * addCmd2Data.
	 */
	public long lastTimeStamp;

	public static class Artical implements Serializable{
		private static final long serialVersionUID = -6395971700943872219L;
		public String artical_id;
		public String title;
		public long is_rely;
		public String pub_time;
		public String content;
		public String rely_content;
		public String rely_time;
	}
}
