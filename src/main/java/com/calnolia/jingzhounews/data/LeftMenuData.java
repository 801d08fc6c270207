/*
 * Holds one left-menu row: its MenuType, its icon and arrow resource ids, and its title. Each
 * MenuType carries a string used as a fragment tag; MainActivity1, for example, tags the news
 * fragment with NEWS.desc.
 */
package com.calnolia.jingzhounews.data;

/**
 * 左侧菜单的一行
 */
public class LeftMenuData {
    public enum MenuType {
        NEWS("news"), GOVNTASK("govntask"), COUNTY("county"), LIVE("live"), READ("read"), MICCOM("miccom"), CITY("city");

        /**
         * 作为Fragment的tag
         */
        public final String desc;

        MenuType(String desc) {
            this.desc = desc;
        }
    }

    public MenuType type;
    public int icon;
    public int arrow;
    public String title;

    public LeftMenuData(MenuType type, int icon, int arrow, String title) {
        this.type = type;
        this.icon = icon;
        this.arrow = arrow;
        this.title = title;
    }
}
