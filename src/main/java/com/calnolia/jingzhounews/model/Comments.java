/*
 * Serializable wrapper around a list of Comment, which starts empty; DataAccessManager.getComments
 * returns the instance held by SimulateComments.
 */
package com.calnolia.jingzhounews.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comments implements Serializable {
	private static final long serialVersionUID = 1155954866756210736L;
	public List<Comment> list = new ArrayList<Comment>();
}
