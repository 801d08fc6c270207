/*
 * Feeds banner pages from the DataAccessManager singleton for the inherited mCmdId. The page count
 * is that command's banner count. Each page view is tagged with its banner's artical_id, and its
 * image is loaded by ImageLoader from pic_url with the inherited mOptions.
 */
package com.calnolia.jingzhounews.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;

public class HeaderAdapter extends BaseHeaderAdapter {
	
	public HeaderAdapter(FragmentActivity activity) {
		super(activity);
	}
	
	@Override
	public int getCount() {
		return DataAccessManager.getInstance().getCmd1DataBannerCount(mCmdId);
	}
	
	@Override
	protected void initializeBanner(int position, View iv) {
		Cmd1Data.Banner banner = DataAccessManager.getInstance().getCmd1DataBanner(mCmdId, position);
		iv.setTag(banner.artical_id);
		String uri = banner.pic_url;
		ImageLoader.getInstance().displayImage(uri, (ImageView) iv, mOptions);
	}
}
