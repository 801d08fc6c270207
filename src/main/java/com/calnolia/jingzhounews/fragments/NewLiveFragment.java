/*
 * Shows a page of six image buttons, each of which opens one fixed web address through
 * Util.openDetailUerl. Views are looked up in onActivityCreated, which runs after onCreateView has
 * inflated the layout, so getView() is non-null there. All buttons go through the private open
 * helper, so a change to how pages open is made in one place.
 */
package com.calnolia.jingzhounews.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnolia.jingzhounews.IntentInfo;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.utils.Util;

public class NewLiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_live_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Buttons are bound by id from live_btn1 to live_btn6, and each listener carries its own
        // address, so retargeting a button means editing only its string. If an id is absent from
        // the layout, findViewById returns null and setOnClickListener throws.
        ImageView iv = (ImageView) getView().findViewById(R.id.live_btn1);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://bbs.cnchu.com/forum-66-1.html";
                open(url);
            }
        });

        ImageView iv1 = (ImageView) getView().findViewById(R.id.live_btn2);
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://jingzhou.58.com/zufang/?qq-pf-to=pcqq.c2c";
                open(url);
            }
        });
        ImageView iv2 = (ImageView) getView().findViewById(R.id.live_btn3);
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.jzwater.com.cn/";
                open(url);
            }
        });
        ImageView iv3 = (ImageView) getView().findViewById(R.id.live_btn4);
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://weibo.com/jz95598";
                open(url);
            }
        });
        ImageView iv4 = (ImageView) getView().findViewById(R.id.live_btn5);
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.jzjtgl.com/wap/editveh.jsp?program_code=2";
                open(url);
            }
        });
        ImageView iv5 = (ImageView) getView().findViewById(R.id.live_btn6);
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://health.cnchu.com/article.html";
                open(url);
            }
        });

    }

    /**
     * This is called only from click listeners, which fire while the fragment is shown, so
     * getActivity() refers to the host activity here.
     */
    private void open(String url) {
        IntentInfo intentInfo = new IntentInfo();
        intentInfo.from = "banner";
        intentInfo.article_id = "10";
        Util.openDetailUerl(getActivity(), url);
    }
}
