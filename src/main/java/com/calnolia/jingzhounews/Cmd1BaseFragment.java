/*
 * Fills in BaseFragment's hooks for command-1 data. Clicks open DetailActivity with the article
 * id, the source and, when present, a pdf value, and banner captions come from each banner's
 * pic_description in DataAccessManager.
 */
package com.calnolia.jingzhounews;

import android.content.Intent;

import com.calnolia.jingzhounews.details.DetailActivity;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;

public abstract class Cmd1BaseFragment extends BaseFragment{

	@Override
	public Intent buildIntent(IntentInfo ii) {
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("article_id", ii.article_id);
		intent.putExtra("from", ii.from);
		if(ii.pdf != null)
			intent.putExtra("pdf", ii.pdf);
		return intent;
	}

	@Override
	public String getbannerMsg(int position) {
		Cmd1Data.Banner banner = DataAccessManager.getInstance().getCmd1DataBanner(getCmdId(),position);
		// Returns null when the store has no banner at that position.
		return banner == null? null : banner.pic_description;
	}
}
