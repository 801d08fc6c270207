/*
 * Second publish tab. It shows an image panel whose enter button opens a government web page, and
 * it stores Cmd2Data for command id 9 in DataAccessManager. Unlike the Cmd1 fragments, it extends
 * EmailBaseFragment, and its first-page and refresh handlers return -1 instead of a banner count.
 */
package com.calnolia.jingzhounews.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnolia.jingzhounews.EmailBaseFragment;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.model.Cmd2Data;
import com.calnolia.jingzhounews.model.DataAccessManager;
import com.calnolia.jingzhounews.utils.Util;

public class CityMayorFragment extends EmailBaseFragment {

    @Override
    public int getCmdId() {
        return 9;
    }

    @Override
    public int handleFirstPage(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd2Data(9, (Cmd2Data) im.obj);
        // Returns -1 whatever the content is; no count is taken from Cmd2Data.
        return -1;
    }

    @Override
    public void handleNextPage(InteractiveMessage im) {
        // Appends the next page to the data already stored under id 9.
        DataAccessManager.getInstance().addCmd2Data(9, (Cmd2Data) im.obj);
    }

    @Override
    public int handleRefresh(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd2Data(9, (Cmd2Data) im.obj);
        return -1;
    }

    /**
     * Empty and does not call super, so a failed request changes nothing here.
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
        // Both views belong to the city_line layout from onCreateView; their images are replaced
        // with this tab's own drawables.
        ImageView iv = (ImageView) getView().findViewById(R.id.city_hot_line_iv);
        ImageView ivBtn = (ImageView) getView().findViewById(R.id.city_hot_line_enter);
        iv.setImageResource(R.drawable.city_line_bg);
        ivBtn.setImageResource(R.drawable.city_line_btn);
        // Only the enter button opens the page; taps on the background image do nothing.
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openDetailUerl(getActivity(), "http://www.jingzhou.gov.cn/wap/Newsintype.aspx?pid=681");
            }
        });
    }
}
