/*
 * Shows one image panel that opens a web page when tapped, and stores list data for command id 1
 * in the shared DataAccessManager. The base fragment passes each response to the handle methods:
 * first page and refresh replace the stored data, and the next page is appended to it.
 */
package com.calnolia.jingzhounews.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnolia.jingzhounews.Cmd1BaseFragment;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;
import com.calnolia.jingzhounews.utils.Util;

public class ForumFragment extends Cmd1BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.city_line, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both views come from the city_line layout inflated in onCreateView, so getView() is set
        // by now; CityMayorFragment and DirectorFragment reuse this layout with other images.
        ImageView iv = (ImageView) getView().findViewById(R.id.city_hot_line_iv);
        ImageView ivBtn = (ImageView) getView().findViewById(R.id.city_hot_line_enter);
        iv.setImageResource(R.drawable.hudong);
        ivBtn.setImageResource(R.drawable.hudong_btn);
        // The listener is set on the background image, not on the enter button, so only taps on
        // the image open the page.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openDetailUerl(getActivity(), "http://wap.cnchu.com/?host=www.cnchu.com&src=http%3A%2F%2Fbbs.cnchu.com%2F");
            }
        });
    }

    @Override
    public int handleFirstPage(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(1, (Cmd1Data) im.obj);
        // Returns the size of the response's banner list, e.g. three banners return 3 and an empty
        // list returns 0.
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    @Override
    public void handleNextPage(InteractiveMessage im) {
        DataAccessManager.getInstance().addCmd1Data(1, (Cmd1Data) im.obj);
    }

    @Override
    public int handleRefresh(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(1, (Cmd1Data) im.obj);
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    @Override
    public int getCmdId() {
        return 1;
    }
}
