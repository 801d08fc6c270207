/*
 * List adapter that draws each row from the Cmd2 article data that DataAccessManager holds for one
 * command id, reading the count and the rows straight from that store. Rows reuse a ViewHolder
 * kept as the view's tag. One shared click listener reads the row's article id back from that tag
 * and passes it to the listener given to setAdatperOnItemClickedListener.
 */
package com.calnolia.jingzhounews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.jingzhounews.model.Cmd2Data;
import com.calnolia.jingzhounews.model.DataAccessManager;

public class Cmd2Adapter extends BaseAdapterEx{
	/**
	 * One listener instance serves every row and expects the view's tag to be a ViewHolder, which
	 * getView sets when it inflates a row.
	 */
	private View.OnClickListener mConvertViewOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// 数据传输
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			String id = viewHolder.articalId;
				
			// setAdatperOnItemClickedListener must have been called before any row is tapped.
			mAdatperOnItemClickedListener.onItemClicked(id);
		}
	};


	public Cmd2Adapter(Context ctx, int cmdId) {
		super(ctx, cmdId);
	}

	
	@Override
	public void setAdatperOnItemClickedListener(
			AdatperOnItemClickedListener l) {
		mAdatperOnItemClickedListener = l;
	}
	
	@Override
	public int getCount() {
		return DataAccessManager.getInstance().getCmd2DataItemCount(mCmdId);
	}

	@Override
	public Object getItem(int position) {
		return DataAccessManager.getInstance().getCmd2DataArtical(mCmdId,position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	public static class ViewHolder
	{
		public TextView mContent;
		public TextView mTime;
		public ImageView mRely;
		public String articalId;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView != null){
			viewHolder = (ViewHolder)convertView.getTag();
		}else{
			convertView = View.inflate(mCtx, R.layout.item_cmd2, null);
			viewHolder = new ViewHolder();
			viewHolder.mContent = (TextView)convertView.findViewById(R.id.content);
			viewHolder.mRely = (ImageView)convertView.findViewById(R.id.iv_rely);
			viewHolder.mTime = (TextView)convertView.findViewById(R.id.time);
			
			convertView.setTag(viewHolder);
			
			
			// Each row is a quarter of the screen width tall; for example, a width of 1080 px
			// gives 1080 >> 2 = 270 px.
			int height = mScreenW >> 2;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,height);

			convertView.setLayoutParams(lp);
			
			convertView.setOnClickListener(mConvertViewOnClickListener);
			
		}
		
		Cmd2Data.Artical content = DataAccessManager.getInstance().getCmd2DataArtical(mCmdId,position);
		viewHolder.mContent.setText(content.title);
		viewHolder.mTime.setText(content.pub_time);
		// Rewritten on each bind, so a recycled view reports the article it now shows, not the one
		// it first held.
		viewHolder.articalId = content.artical_id;
		
		// Only is_rely equal to 1 shows the replied icon; any other value shows the not-replied
		// one.
		if(content.is_rely == 1L){
			viewHolder.mRely.setBackgroundResource(R.drawable.guanfang_rely);
		}else{
			viewHolder.mRely.setBackgroundResource(R.drawable.guanfang_no_rely);
		}

		return convertView;
	}

}
