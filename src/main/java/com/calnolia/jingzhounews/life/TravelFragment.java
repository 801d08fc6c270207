/*
 * Supplies the travel tab page of the life section under command id 6 and inflates the shared news
 * list layout. Incoming InteractiveMessages update the DataAccessManager store for id 6.
 * First-page and refresh results replace the stored data and return the banner count, next-page
 * results are appended, and failures are ignored.
 */
package com.calnolia.jingzhounews.life;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.jingzhounews.Cmd1BaseFragment;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;

public class TravelFragment extends Cmd1BaseFragment {

    @Override
    public int getCmdId() {
        return 6;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from container are not applied at
        // inflation time.
        View view = View.inflate(getActivity(), R.layout.view_news_list, null);
        return view;
    }

    /**
     * Replaces the stored data for id 6 and returns the banner count; im.obj must be a Cmd1Data
     * with non-null banners.
     */
    @Override
    public int handleFirstPage(InteractiveMessage im) {
        DataAccessManager.getInstance().setCmd1Data(6, (Cmd1Data) im.obj);
        return ((Cmd1Data)im.obj).banners.size();
    }

    @Override
    public void handleNextPage(InteractiveMessage im) {
        DataAccessManager.getInstance().addCmd1Data(6, (Cmd1Data) im.obj);
    }

    @Override
    public int handleRefresh(InteractiveMessage im) {
        // Treated exactly like a first page: the stored data is replaced rather than merged.
        DataAccessManager.getInstance().setCmd1Data(6, (Cmd1Data) im.obj);
        return ((Cmd1Data)im.obj).banners.size();
    }

    @Override
    public void handleFailure(InteractiveMessage im) {

    }
}
