/*
 * Holds one right-menu cell: which RightMenuType it is, its icon resource id, and its title.
 */
package com.calnolia.jingzhounews.data;

/**
 * 右侧菜单的一格
 */
public class RightMenuData {
    public enum RightMenuType {
        HEALTHY, CHECK, READ, VISIT, SERVICE
    }

    public RightMenuType type;
    public int icon;
    public String title;

    public RightMenuData(RightMenuType type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }
}
