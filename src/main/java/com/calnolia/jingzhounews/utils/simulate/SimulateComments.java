/*
 * Builds, once on class load, a shared Comments object holding 100 identical Comment entries with
 * fixed content, time, avatar URL and user name.
 */
package com.calnolia.jingzhounews.utils.simulate;

import com.calnolia.jingzhounews.model.Comment;
import com.calnolia.jingzhounews.model.Comments;

/**
 * Des: 用于调试代码
 */
public class SimulateComments {
    /**
     * Public, static and non-final, so every caller shares and can change this one instance; the
     * static block fills it before first use.
     */
    public static Comments mComments = new Comments();
    static {
        for(int i=0; i<100; i++){
            Comment comment = new Comment();
            comment.content = "我愿化身石桥，受五百年风吹，五百年日晒，五百年雨打，但求长裙少女从桥上走过。只为目睹那道风光";
            comment.pub_time = "2014.12.24";
            comment.user_avatar = "http://img3.douban.com/view/dale-online/dale_ad/public/88d33fbec26929a.jpg";
            comment.user_name = "测试用户";
            mComments.list.add(comment);
        }
    }
}
