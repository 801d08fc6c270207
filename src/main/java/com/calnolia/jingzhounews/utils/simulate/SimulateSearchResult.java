/*
 * Fills, on class load, a shared list of ten SearchItem entries that all have the same title and
 * time. Their article_id, category and type vary with the loop index.
 */
package com.calnolia.jingzhounews.utils.simulate;

import com.calnolia.jingzhounews.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 用于调试代码
 */
public class SimulateSearchResult {
    public static List<SearchItem> mList = new ArrayList<>();
    static {
        for(int i=0; i<10; i++){
            SearchItem si = new SearchItem();
            si.article_id = "0";
            si.title = "客厅吊顶好还是不吊顶好";
            si.pub_time = "2014-11-16 21:38:47";
            si.type = 0;
            // With i%4, indices 0, 4 and 8 are post; 1, 5 and 9 are approval; 2 and 6 are newsman
            // and keep article_id "0"; 3 and 7 are hotline.
            switch (i%4){
                case 0:
                    si.article_id = "90";
                    si.category = "post";
                    // Only i=4 (i/4 of 1) changes, to article 68 and type 10. At i=8, i/4 is 2,
                    // which matches neither branch, so that item keeps type 0.
                    if(i/4==0) {
                        si.type = 0;
                    }else if(i/4==1){
                        si.article_id = "68";
                        si.type = 10;
                    }
                    break;
                case 1:
                    si.article_id = "90";
                    si.category = "approval";
                    break;
                case 2:
                    si.category = "newsman";
                    break;
                case 3:
                    si.article_id = "11";
                    si.category = "hotline";
                    break;
            }
            mList.add(si);
        }
    }
}
