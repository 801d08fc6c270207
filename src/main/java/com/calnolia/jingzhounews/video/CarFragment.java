/*
 * One tab of the video pager. It inflates the shared news-list layout and keeps the Cmd1Data pages
 * that the base fragment delivers in the DataAccessManager singleton, under command id 13. A first
 * page or a refresh replaces the stored data, and later pages append to it.
 */
package com.calnolia.jingzhounews.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.jingzhounews.Cmd1TwoColumnFragment;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;

public class CarFragment extends Cmd1TwoColumnFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.view_news_list, null);
		return v;
	}
	
	@Override
	public int handleFirstPage(InteractiveMessage im) {
		DataAccessManager.getInstance().setCmd1Data(getCmdId(), (Cmd1Data)im.obj);
		// Casts im.obj to Cmd1Data, so the message must carry that type; the banner count is
		// handed back to the base fragment.
		return ((Cmd1Data)im.obj).banners.size();
	}
	
	@Override
	public void handleNextPage(InteractiveMessage im) {
		DataAccessManager.getInstance().addCmd1Data(getCmdId(), (Cmd1Data)im.obj);
	}
	
	@Override
	public int handleRefresh(InteractiveMessage im) {
		DataAccessManager.getInstance().setCmd1Data(getCmdId(), (Cmd1Data)im.obj);
		return ((Cmd1Data)im.obj).banners.size();
	}
	
	@Override
	public void handleFailure(InteractiveMessage im) {
	}
	
	@Override
	public int getCmdId() {
		return 13;
	}
}
