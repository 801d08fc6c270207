/*
 * Abstract base for list fragments whose taps open DetailActivity with TYPE_IS_VIDEO set to true.
 * Its banner captions are read from the shared DataAccessManager by this fragment's command id.
 */
package com.calnolia.jingzhounews;

import android.content.Intent;

import com.calnolia.jingzhounews.details.DetailActivity;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;

public abstract class Cmd1TwoColumnFragment extends BaseFragment{
	@Override
	public Intent buildIntent(IntentInfo ii) {
		Intent intent = new Intent(getActivity(),DetailActivity.class);
		intent.putExtra("TYPE_IS_VIDEO", true);
		intent.putExtra("article_id", ii.article_id);
		intent.putExtra("from", ii.from);
		return intent;
	}

	@Override
	public String getbannerMsg(int position) {
		Cmd1Data.Banner banner = DataAccessManager.getInstance().getCmd1DataBanner(getCmdId(), position);
		// A missing banner at that position yields null instead of a caption.
		return banner != null ? banner.pic_description : null;
	}
}
