/*
 * One search hit, filled by SearchLogic.parse from JSON keys of the same names; missing strings
 * become "" and a missing type becomes 0.
 */
package com.calnolia.jingzhounews.model;

public class SearchItem {
    public String category;
    public String article_id;
    public String pub_time;
    public String title;
    public int type;
}
