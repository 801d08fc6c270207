/*
 * List adapter that packs two articles into each row, as a left and a right tile, taken by row
 * position from DataAccessManager's video article data for the command id. getView builds each row
 * once with a fixed height; on every bind it fills the left tile and either fills or clears the
 * right one. A tile click sends its article id, kept as the tile's tag, to the adapter's item
 * listener. setShowOnlyPic hides the text parts and makes rows shorter.
 */
package com.calnolia.jingzhounews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;
import com.calnolia.jingzhounews.utils.Util;

public class Cmd1TwoColumnAdapter extends BaseAdapterEx{

	public Cmd1TwoColumnAdapter(Context ctx, int cmdId) {
		super(ctx, cmdId);
	}

	/**
	 * Read only when a row is first inflated, so it should be set before the list draws; rows
	 * already built keep their layout.
	 */
	private boolean showOnlyPic = false;
	public void setShowOnlyPic(boolean b){
		showOnlyPic = b;
	}
	@Override
	public int getCount() {
		// Counts rows, not articles, since each row is filled from a pair of articles.
		return DataAccessManager.getInstance().getCmd1DataVideoItemCount(mCmdId);
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; clicks rely on the tiles' tags instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null)
			holder = (ViewHolder)convertView.getTag();
		else{
			convertView = View.inflate(mCtx, R.layout.item_cmd1_two_columns, null);
			holder = new ViewHolder();
			
			holder.ivBkg0 = (ImageView)convertView.findViewById(R.id.iv_bkg0);
			holder.ivBkg1 = (ImageView)convertView.findViewById(R.id.iv_bkg1);
			holder.tvNum0 = (TextView)convertView.findViewById(R.id.tv_num0);
			holder.tvNum1 = (TextView)convertView.findViewById(R.id.tv_num1);
			holder.tvTitle0 = (TextView)convertView.findViewById(R.id.tv_title0);
			holder.tvTitle1 = (TextView)convertView.findViewById(R.id.tv_title1);
			holder.tvDate0 = (TextView)convertView.findViewById(R.id.tv_date0);
			holder.tvDate1 = (TextView)convertView.findViewById(R.id.tv_date1);
			holder.rl0 = (RelativeLayout)convertView.findViewById(R.id.rl_left);
			holder.rl1 = (RelativeLayout)convertView.findViewById(R.id.rl_right);
			
			holder.ll0 = (LinearLayout)convertView.findViewById(R.id.ll0);
			holder.ll1 = (LinearLayout)convertView.findViewById(R.id.ll1);
			
			if(showOnlyPic){
				holder.tvNum0.setVisibility(View.GONE);		holder.tvNum1.setVisibility(View.GONE);	
				holder.tvTitle0.setVisibility(View.GONE);	holder.tvTitle1.setVisibility(View.GONE);	
				holder.tvDate0.setVisibility(View.GONE);	holder.tvDate1.setVisibility(View.GONE);
				holder.ll0.setVisibility(View.GONE);
				holder.ll1.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
			
			// Placeholder text of two title lines and one date line is measured unconstrained, to
			// find the height of the text block whatever an article's real text is.
			holder.tvTitle0.setText(" \r\n ");
			holder.tvDate0.setText(" ");
			holder.tvTitle0.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			holder.tvDate0.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			// Row height is 135 dp of picture plus, unless showOnlyPic, the measured title and
			// date heights; e.g. if 135 dp converts to 270 px and the title and date measure 60
			// and 30 px, the row is 360 px.
			int height = Util.convertDIP2PX(mCtx, 135);
			if(!showOnlyPic)
				height +=  holder.tvTitle0.getMeasuredHeight()+holder.tvDate0.getMeasuredHeight(); // 非图片模式，加上标题和日期的高度
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			convertView.setLayoutParams(lp);
		}
		
		// The store returns the row's pair of articles; the second may be null, which the else
		// branch below handles.
		Cmd1Data.Artical[] articals = DataAccessManager.getInstance().getCmd1DataVideoArtical(mCmdId,position);
		holder.tvTitle0.setText(articals[0].title);
		holder.tvNum0.setText(""+articals[0].commentNum);
		holder.tvDate0.setText(articals[0].pub_time);
		// The tile's tag carries the article id that the click listener forwards.
		holder.rl0.setTag(articals[0].artical_id);
		ImageLoader.getInstance().displayImage(articals[0].pub_img, holder.ivBkg0, mOptions);

		if(articals[1]!=null){
			holder.tvTitle1.setText(articals[1].title);
			holder.tvNum1.setText(""+articals[1].commentNum);
			holder.tvDate1.setText(articals[1].pub_time);
			holder.rl1.setTag(articals[1].artical_id);
			ImageLoader.getInstance().displayImage(articals[1].pub_img, holder.ivBkg1, mOptions);
		}else{
			// Clearing the tag makes the right tile ignore clicks, cancelling stops an old
			// image loading into a recycled view, and clearing its texts and picture leaves no
			// earlier article in it.
			holder.rl1.setTag(null);
			ImageLoader.getInstance().cancelDisplayTask(holder.ivBkg1);
			holder.tvTitle1.setText("");	holder.tvNum1.setText("");	holder.tvDate1.setText("");
			holder.ivBkg1.setImageDrawable(null);
		}
		
		// Listeners are set on every bind; a tile whose tag is null ignores the click.
		holder.rl0.setOnClickListener(mConvertViewOnClickListener);
		holder.rl1.setOnClickListener(mConvertViewOnClickListener);
		return convertView;
	}
	
	private View.OnClickListener mConvertViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag()!=null)
				mAdatperOnItemClickedListener.onItemClicked((v.getTag())+"");
		}
	};
	
	/**
	 * One holder per inflated row; suffixes 0 and 1 mark the left and right tiles.
	 */
	public static class ViewHolder{
		public int position;
		public ImageView ivBkg0;
		public ImageView ivBkg1;
		public TextView tvNum0;
		public TextView tvNum1;
		public TextView tvTitle0;
		public TextView tvTitle1;
		public TextView tvDate0;
		public TextView tvDate1;
		public RelativeLayout rl0;
		public RelativeLayout rl1;
		public LinearLayout ll0,ll1;
	}

}
