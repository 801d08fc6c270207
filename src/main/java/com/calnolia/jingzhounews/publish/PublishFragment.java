/*
 * First publish tab. It shows the view_publish layout and keeps Cmd1Data for command id 8 in
 * DataAccessManager. First page and refresh replace the stored data and return its banner count,
 * the next page is appended, and failures are ignored. View creation and destruction are logged.
 */
package com.calnolia.jingzhounews.publish;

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

public class PublishFragment extends Cmd1BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.i("TAG", "[view_oper][PublishFragment][onCreateView]");
        View view = View.inflate(getActivity(), R.layout.view_publish,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.i("TAG", "[view_oper][PublishFragment][onDestroy]");
    }

    @Override
    public int handleFirstPage(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(8, (Cmd1Data) im.obj);
        // E.g. a response carrying four banners returns 4; an empty list returns 0.
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    @Override
    public void handleNextPage(InteractiveMessage im) {
        DataAccessManager.getInstance().addCmd1Data(8, (Cmd1Data) im.obj);
    }

    @Override
    public int handleRefresh(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(8, (Cmd1Data) im.obj);
        int count = ((Cmd1Data) im.obj).banners.size();
        return count;
    }

    /**
     * Overrides without calling the base class, so a failed request leaves the stored data and the
     * view as they were.
     */
    @Override
    public void handleFailure(InteractiveMessage im) {

    }

    @Override
    public int getCmdId() {
        return 8;
    }
}
