/*
 * Fetches and lists the comments of one article. onActivityCreated binds the adapter, then
 * requests the list through LogicRequest with the article_id argument and mHandler. The handler
 * swaps in the returned Comments.list, refreshes the adapter, and shows the empty label only when
 * the list is empty; on failure it shows a toast instead. The adapter reads the mList field on
 * every call, so replacing that field and notifying is enough to redraw.
 */
package com.calnolia.jingzhounews.details;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.CommentListLogic;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.model.Comment;
import com.calnolia.jingzhounews.model.Comments;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of the article named by the "article_id" argument; they are fetched each time the
 * view is made, so the list is fresh when the screen comes back after a reply.
 */
public class CommentListFragment extends Fragment {

	private TextView mTvEmpty;
	private List<Comment> mList = new ArrayList<Comment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.view_comment_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView has already returned the inflated layout.
		mTvEmpty = (TextView) getView().findViewById(R.id.tv_empty);
		ListView lv = (ListView) getView().findViewById(R.id.lv);
		lv.setAdapter(mAdapter);

		CommentListLogic.CommentListArgs args = new CommentListLogic.CommentListArgs();
		// DetailActivity.onComment puts the article id under this key before the fragment is
		// shown.
		args.articleId = getArguments().getString("article_id");
		args.handler = mHandler;
		LogicRequest.requestCommentListLogic(args);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 视图已销毁（已切到别的界面）时丢弃结果
			if (getView() == null)
				return;
			if (msg.what == InteractiveMessage.WHAT_SUCCESS) {
				Comments comments = (Comments) ((InteractiveMessage) msg.obj).obj;
				// The response list replaces the old one; nothing is merged or appended.
				mList = comments.list;
				mAdapter.notifyDataSetChanged();
				// For example, zero comments makes the label VISIBLE over an empty list, and any
				// comment at all hides it.
				mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				// On failure the previous list and label are left as they were.
				Toast.makeText(getActivity(), R.string.failure, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment, parent, false);
			Comment comment = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.user_name);
			((TextView) convertView.findViewById(R.id.time)).setText(comment.pub_time);
			((TextView) convertView.findViewById(R.id.content)).setText(comment.content);
			ImageLoader.getInstance().displayImage(comment.user_avatar, (ImageView) convertView.findViewById(R.id.iv_avatar));
			return convertView;
		}
	};
}
