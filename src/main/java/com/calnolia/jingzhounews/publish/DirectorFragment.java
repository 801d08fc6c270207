/*
 * Third publish tab. It reuses the city_line image panel with its own drawables, its enter button
 * opens an external site, and it keeps Cmd1Data for command id 14 in DataAccessManager. First page
 * and refresh replace the stored data and return its banner count, the next page is appended, and
 * failures are ignored.
 */
package com.calnolia.jingzhounews.publish;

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

public class DirectorFragment extends Cmd1BaseFragment {

    @Override
    public int getCmdId() {
        // Matches the slot index passed to DataAccessManager in the handlers below.
        return 14;
    }

    @Override
    public int handleFirstPage(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(14, (Cmd1Data) im.obj);
        // E.g. a response with two banners returns 2; an empty banner list returns 0.
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    @Override
    public void handleNextPage(InteractiveMessage im) {
        DataAccessManager.getInstance().addCmd1Data(14, (Cmd1Data) im.obj);
    }

    @Override
    public int handleRefresh(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(14, (Cmd1Data) im.obj);
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    /**
     * Overrides the base handler without calling it, so a failed request produces no action.
     */
    @Override
    public void handleFailure(InteractiveMessage im) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.city_line, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView iv = (ImageView) getView().findViewById(R.id.city_hot_line_iv);
        ImageView ivBtn = (ImageView) getView().findViewById(R.id.city_hot_line_enter);
        iv.setImageResource(R.drawable.city_line_server_bg);
        ivBtn.setImageResource(R.drawable.city_line_server_btn);
        // The listener is attached to the enter button only, unlike the forum panel, which listens
        // on the image.
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openDetailUerl(getActivity(), "http://www.jzxzzx.gov.cn/");
            }
        });
    }
}
