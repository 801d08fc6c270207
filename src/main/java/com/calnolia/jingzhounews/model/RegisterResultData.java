/*
 * A plain result holder that pairs an id with an error message.
 */
package com.calnolia.jingzhounews.model;

public class RegisterResultData {
	public String id;
	public String errMsg;
}
