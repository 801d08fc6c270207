/*
 * Abstract base for fragments that show a pull-to-refresh article list, with an optional banner
 * pager at its top, for the command id from getCmdId(). onActivityCreated builds the views,
 * registers mHandler with the shared MainUIHandlerPool under that id, and asks LogicRequest for
 * the first page. Replies arrive as messages to mHandler, which passes them to the
 * handleFirstPage, handleRefresh and handleNextPage hooks and then notifies both adapters. Pulling
 * down requests a refresh, reaching the last item requests the next page, and taps on list items
 * or banners become Intents through the subclass's buildIntent. onDestroyView removes the handler
 * again.
 */
package com.calnolia.jingzhounews;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.interaction.MainUIHandlerPool;
import com.calnolia.jingzhounews.logic.BaseLogic;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.model.DataAccessManager;
import com.calnolia.jingzhounews.views.BaseHeaderAdapter;
import com.calnolia.jingzhounews.views.DotView;
import com.calnolia.jingzhounews.views.EmptyView;
import com.calnolia.jingzhounews.views.HeaderAdapter;
import com.calnolia.jingzhounews.views.HeaderViewPager;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshBase;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshListView;

public abstract class BaseFragment extends Fragment implements
		BaseHeaderAdapter.OnClickHeaderAdapterListener, IBaseFragmentInterface {

	protected PullToRefreshListView mLvWrapper = null;
	protected EmptyView mEmpty;
	/**
	 * Read only in onActivityCreated, so it must be set before then; when false the banner views
	 * are still built and fed data, they are just not attached to the list.
	 */
	boolean mIsAddHeader = true;
	protected BaseAdapterEx mAdapter;
	protected HeaderAdapter mHeaderAdapter;
	protected RelativeLayout mHeader;
	protected DotView mDotView;
	protected HeaderViewPager mHeaderVp;
	protected MainUIHandlerPool mUIHandlerPool;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Requires the subclass layout to contain R.id.pull_refresh_list; getView() is available
		// here because onCreateView has already run.
		mLvWrapper = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		PullToRefreshListView.InternalListView lv = (PullToRefreshListView.InternalListView) mLvWrapper.getRefreshableView();
		lv.setCacheColorHint(Color.TRANSPARENT);

		initEmptyView(lv);

		// banner header
		mHeader = (RelativeLayout) View.inflate(getActivity(),
				R.layout.header_banner, null);

		// The banner is half as tall as the screen is wide, e.g. a 1080-pixel-wide screen gives
		// 1080 >> 1 = 540 pixels.
		int w = getActivity().getResources().getDisplayMetrics().widthPixels;
		AbsListView.LayoutParams alvLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, w >> 1);
		mHeader.setLayoutParams(alvLp);

		mDotView = (DotView) mHeader.findViewById(R.id.dv);
		mDotView.init();
		mHeaderAdapter = new HeaderAdapter(getActivity());
		// The header adapter gets the same command id, so it reads this command's banner data.
		mHeaderAdapter.setCmdId(getCmdId());
		mHeaderAdapter.setOnClickHeaderAdapterListener(this);

		mHeaderVp = (HeaderViewPager) mHeader.findViewById(R.id.vp);
		mHeaderVp.setAdapter(mHeaderAdapter);

		if(mIsAddHeader){
			lv.addBannerHeader(mHeader);
		}

		mAdapter = BaseAdapterEx.newInstance(getActivity(),getCmdId());
		mAdapter.setAdatperOnItemClickedListener(mAdatperOnItemClickedListener);
		lv.setAdapter(mAdapter);

		mHeaderVp.setOnPageChangeListener(mOnPageChangeListener);

		mLvWrapper.setOnRefreshListener(mOnRefreshListener);
		mLvWrapper.setOnLastItemVisibleListener(mOnLastItemVisibleListener);

		// Registering before requestFirstPage lets the reply, routed through the pool by command
		// id, find mHandler.
		mUIHandlerPool = NewsApplication.getInstance().getMainUIHandlerPool();
		mUIHandlerPool.registerUIHandler(getCmdId(), mHandler);

		requestFirstPage();
	}
	
	/**
	 * Takes effect only when called before onActivityCreated, the one place mIsAddHeader is read.
	 */
	public void setBanerVisiable(boolean isShow){
		mIsAddHeader = isShow;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated, so messages for this command id stop
		// reaching a handler whose views are gone.
		mUIHandlerPool.unregisterUIHandler(getCmdId());
	}

	/**
	 * Adds the empty/error view to the list's parent and makes it the list's empty view, so it
	 * shows whenever the adapter has no items; its retry button switches it to the waiting state
	 * and requests the first page again.
	 */
	private void initEmptyView(ListView lv) {
		mEmpty = (EmptyView) getActivity().getLayoutInflater().inflate(
				R.layout.view_image_list_empty, lv, false);
		// Even an empty listener makes the view clickable, so taps on it are consumed and do not
		// reach the views beneath it.
		mEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mEmpty.setBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmpty.setState(EmptyView.STATE_WAITING);
				requestFirstPage();
			}
		});
		ViewGroup vg = (ViewGroup) lv.getParent();
		vg.addView(mEmpty);
		lv.setEmptyView(mEmpty);
	}

	public abstract Intent buildIntent(IntentInfo ii);

	public abstract String getbannerMsg(int position);

	/**
	 * Banner taps open the article with from set to "banner", sliding the new activity in from the
	 * right while the current one stays.
	 */
	@Override
	public void onClickHeaderItem(String article_id) {
		IntentInfo intentInfo = new IntentInfo();
		intentInfo.from = "banner";
		intentInfo.article_id = article_id;
		Intent intent = buildIntent(intentInfo);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_in_from_right,
				R.anim.stay);
	}

	/**
	 * Each request carries only the command id and a process type; LogicRequest does the work, and
	 * the result comes back as a message to mHandler.
	 */
	public void requestFirstPage() {
		LogicRequest.RequestInfo ri = new LogicRequest.RequestInfo();
		ri.cmdId = getCmdId();
		ri.processType = BaseLogic.PROCESS_FIRST_PAGE;
		LogicRequest.requestCmdLogic(ri);
	}

	public void requestRefresh() {
		LogicRequest.RequestInfo ri = new LogicRequest.RequestInfo();
		ri.cmdId = getCmdId();
		ri.processType = BaseLogic.PROCESS_REFRESH;
		LogicRequest.requestCmdLogic(ri);
	}

	public void requestNextPage() {
		LogicRequest.RequestInfo ri = new LogicRequest.RequestInfo();
		ri.cmdId = getCmdId();
		// The next page is anchored at the timestamp DataAccessManager stores as the last one for
		// this command.
		ri.timeStamp = DataAccessManager.getInstance().getCmdLastTimestamp(
				getCmdId());
		ri.processType = BaseLogic.PROCESS_NEXT_PAGE;
		LogicRequest.requestCmdLogic(ri);
	}

	/**
	 * msg.what separates success from failure, msg.arg1 says which request is being answered, and
	 * on success msg.obj carries the InteractiveMessage.
	 */
	protected Handler mHandler = new Handler() {
		// when receive message from cmd
		// update adapter data; update listview; update header if necessary;
		// set empty view on failure
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case InteractiveMessage.WHAT_SUCCESS:
				switch (msg.arg1) {
				case InteractiveMessage.ARG1_FIRST_PAGE: {
					InteractiveMessage im = (InteractiveMessage) msg.obj;
					// handleFirstPage returns the banner count, which sizes the dot row; the
					// caption is set for banner 0 only when at least one banner exists.
					int bannerCount = handleFirstPage(im);
					mAdapter.notifyDataSetChanged();

					// dot view
					mDotView.setDotCount(bannerCount);
					mDotView.requestLayout();

					// banner view
					mHeaderAdapter.notifyDataSetChanged();
					if (bannerCount > 0) {
						TextView tv = (TextView) mHeader
								.findViewById(R.id.tv_msg);
						tv.setText(getbannerMsg(0));
					}
				}
					break;
				case InteractiveMessage.ARG1_REFRESH: {
					InteractiveMessage im = (InteractiveMessage) msg.obj;
					// handleRefresh also returns the banner count, but the caption is not reset
					// here, so it keeps the text from the last page change.
					int bannerCount = handleRefresh(im);
					mAdapter.notifyDataSetChanged();
					// release pull to refresh
					mLvWrapper.onRefreshComplete();

					// dot view
					mDotView.setDotCount(bannerCount);
					mDotView.requestLayout();

					// banner view
					mHeaderAdapter.notifyDataSetChanged();
				}
					break;
				case InteractiveMessage.ARG1_NEXT_PAGE: {
					InteractiveMessage im = (InteractiveMessage) msg.obj;
					// A next page adds list items only, so the banners and dots stay as they are.
					handleNextPage(im);
					mAdapter.notifyDataSetChanged();
				}
					break;
				default:
					break;
				}
				break;
			case InteractiveMessage.WHAT_FAILURE:
				switch (msg.arg1) {
				// Only a failed first page shows the error state; a failed refresh releases the
				// pull-to-refresh indicator; failures of the next page are ignored here.
				case InteractiveMessage.ARG1_FIRST_PAGE:
					handleFailure(null);
					break;
				case InteractiveMessage.ARG1_REFRESH:
					mLvWrapper.onRefreshComplete();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void handleFailure(InteractiveMessage im) {
		// Sets the empty view to its no-cache-and-network-error state, which is visible only while
		// the list adapter is empty; im is not read.
		mEmpty.setState(EmptyView.STATE_NO_CACHE_AND_NET_ERR);
	}

	/**
	 * The adapter passes the article id first; for command id 2 it also passes a pdf value second,
	 * which is copied into the IntentInfo.
	 */
	private AdatperOnItemClickedListener mAdatperOnItemClickedListener = new AdatperOnItemClickedListener() {

		@Override
		public void onItemClicked(String... args) {
			if (args.length == 0)
				return;
			IntentInfo intentInfo = new IntentInfo();
			intentInfo.from = "";
			intentInfo.article_id = args[0];
			if (getCmdId() == 2) {
				intentInfo.pdf = args[1];
			
			}
			
			Intent intent = buildIntent(intentInfo);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_in_from_right, R.anim.stay);

		}
	};
	/**
	 * Keeps the dot indicator and the caption in step with the banner page being shown.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mDotView.setSel(position);
			mDotView.invalidate();
			TextView tv = (TextView) mHeader.findViewById(R.id.tv_msg);
			tv.setText(getbannerMsg(position));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				final int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		// Stamps the pull-to-refresh header with the current date and time, then requests the
		// refresh; the indicator is released when mHandler gets the refresh reply, on success or
		// failure.
		@Override
		public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
			// Do work to refresh the list here.
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			requestRefresh();
		}
	};
	/**
	 * Fires each time the list's last item becomes visible: it shows a loading toast and asks for
	 * the next page.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			Toast.makeText(getActivity(), R.string.loading_next_page,
					Toast.LENGTH_SHORT).show();
			requestNextPage();
		}
	};
}
