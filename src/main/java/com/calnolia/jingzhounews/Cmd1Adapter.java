/*
 * List adapter that draws one article per row for a command id. It reads the count and the
 * articles from DataAccessManager on every call, so the list shows whatever the store holds when
 * notifyDataSetChanged runs. Rows are recycled through a ViewHolder tag, and a row click passes
 * the article id to the adapter's item listener, plus the pdf value when the command id is 2.
 */
package com.calnolia.jingzhounews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;

public class Cmd1Adapter extends BaseAdapterEx {

	/**
	 * Besides the views, it keeps the ids of the article last bound to the row, so a click on a
	 * recycled row reports the current article.
	 */
	public static class ViewHolder {
		public TextView mContent;
		public TextView mComment;
		public TextView mTime;
		public ImageView mPic;
		public String articalId;
		public LinearLayout mLLComment;
		public String pdf;
	}

	public Cmd1Adapter(Context ctx, int cmdId) {
		super(ctx,cmdId);
	}

	@Override
	public int getCount() {
		return DataAccessManager.getInstance().getCmd1DataItemCount(mCmdId);
	}

	@Override
	public Object getItem(int position) {
		return DataAccessManager.getInstance().getCmd1DataArtical(mCmdId,position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; clicks identify rows by the article id held in the ViewHolder
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mCtx, R.layout.item_cmd1, null);
			holder = new ViewHolder();
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mLLComment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.mPic = (ImageView) convertView.findViewById(R.id.pic);
			
			// For command id 2 the picture gets zero width, which hides it in the row.
			if(mCmdId == 2)
				holder.mPic.getLayoutParams().width = 0;
			convertView.setTag(holder);
			// Each row is a quarter of mScreenW tall, e.g. 1080 >> 2 = 270 pixels.
			int height = (mScreenW >> 2);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					height);
			convertView.setLayoutParams(lp);
			convertView.setOnClickListener(mConvertViewOnClickListener);
		}
		Cmd1Data.Artical artical = DataAccessManager.getInstance()
				.getCmd1DataArtical(mCmdId,position);

		holder.mContent.setText(artical.title);
		holder.mTime.setText(artical.pub_time);
		holder.mComment.setText("" + artical.commentNum);
		holder.articalId = artical.artical_id;
		// pdf is set only for command id 2, the only case in which the click listener reads it.
		if(mCmdId == 2)
			holder.pdf = artical.pdf;
		
		ImageLoader.getInstance().displayImage(artical.pub_img, holder.mPic, mOptions);
		return convertView;
	}

	private View.OnClickListener mConvertViewOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String articalId = ((ViewHolder)v.getTag()).articalId;
			if(mCmdId == 2){
				String pdf = ((ViewHolder)v.getTag()).pdf;
				mAdatperOnItemClickedListener.onItemClicked(articalId,pdf);
			}else
			mAdatperOnItemClickedListener.onItemClicked(articalId);
		}
	};
}
