/*
 * Shows the view_publish layout with the banner turned off, and stores data for command id 2 in
 * DataAccessManager. First page and refresh replace the stored data, the next page is appended,
 * and failure messages produce no action.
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
import com.calnolia.jingzhounews.utils.AppLog;

public class ReporterFragment extends Cmd1BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.i("TAG", "[view_oper][ReporterFragment][onCreateView]");
        View v = View.inflate(getActivity(), R.layout.view_publish, null);

        // Calls the inherited setter with false during view creation, so the flag is already set
        // when onActivityCreated runs.
        setBanerVisiable(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int handleFirstPage(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(2, (Cmd1Data) im.obj);
        // Returns the banner count of the received data, or 0 when its list is empty.
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    @Override
    public void handleNextPage(InteractiveMessage im) {
        DataAccessManager.getInstance().addCmd1Data(2, (Cmd1Data) im.obj);
    }

    @Override
    public int handleRefresh(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(2, (Cmd1Data) im.obj);
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    /**
     * Does not call the base implementation, so this fragment ignores failed requests.
     */
    @Override
    public void handleFailure(InteractiveMessage im) {

    }

    @Override
    public int getCmdId() {
        return 2;
    }
}
