/*
 * Keeps list data for command id 0. The base fragment hands each parsed response to these methods,
 * which store it in DataAccessManager slot 0: first page and refresh replace it, and the next page
 * is appended.
 */
package com.calnolia.jingzhounews.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.jingzhounews.Cmd1BaseFragment;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;

public class HeadlineFragment extends Cmd1BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.view_news_list, null);
        return v;
    }

    @Override
    public int handleFirstPage(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(0, (Cmd1Data) im.obj);
        // The result is the size of the banner list, e.g. a response with three banners returns 3.
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    @Override
    public void handleNextPage(InteractiveMessage im) {
        DataAccessManager.getInstance().addCmd1Data(0, (Cmd1Data) im.obj);
    }

    @Override
    public int handleRefresh(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(0, (Cmd1Data) im.obj);
        int count = ((Cmd1Data) im.obj).banners.size();
        return count ;
    }


    @Override
    public int getCmdId() {
        // Same id as the slot used by the handlers above.
        return 0;
    }
}
