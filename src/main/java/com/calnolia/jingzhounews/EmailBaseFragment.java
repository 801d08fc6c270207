/*
 * Abstract pull-to-refresh list fragment that loads pages for one command id through LogicRequest.
 * Results come back as messages on mHandler, which is registered in the application's
 * MainUIHandlerPool under that id. onActivityCreated wires up the list, the empty view and the
 * adapter, registers the handler and then asks for the first page; onDestroyView removes the
 * registration. Success results go to the subclass's page handlers before the adapter redraws, and
 * row taps open GuanfangRelyActivity.
 */
package com.calnolia.jingzhounews;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.calnolia.jingzhounews.details.GuanfangRelyActivity;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.interaction.MainUIHandlerPool;
import com.calnolia.jingzhounews.logic.BaseLogic;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.model.DataAccessManager;
import com.calnolia.jingzhounews.views.EmptyView;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshBase;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshListView;

public abstract class EmailBaseFragment extends Fragment  implements IBaseFragmentInterface{
	protected PullToRefreshListView mLvWrapper = null;
	protected BaseAdapterEx mAdapter;
	protected EmptyView mEmpty;
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. msg.what picks success or failure, and msg.arg1 picks first page, next page or
	 * refresh.
	 */
	protected Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case InteractiveMessage.WHAT_FAILURE:
				switch(msg.arg1){
				case InteractiveMessage.ARG1_FIRST_PAGE:
					// Only a failure with arg1 0 (first page) switches the empty view to its error
					// state; a failed refresh (3) ends the spinner; next page failures are dropped.
					handleFailure(null);
					break;
				case InteractiveMessage.ARG1_REFRESH:
					mLvWrapper.onRefreshComplete();
					break;
				}
				break;
			// Each success case expects msg.obj to be an InteractiveMessage. The subclass stores
			// the new data first, so notifyDataSetChanged then reads the new rows.
			case InteractiveMessage.WHAT_SUCCESS:
				InteractiveMessage im;
				switch(msg.arg1){
				case InteractiveMessage.ARG1_FIRST_PAGE:
					im = (InteractiveMessage)msg.obj;
					handleFirstPage(im);
					mAdapter.notifyDataSetChanged();
					break;
				case InteractiveMessage.ARG1_NEXT_PAGE:
					im = (InteractiveMessage)msg.obj;
					handleNextPage(im);
					mAdapter.notifyDataSetChanged();
					break;
				case InteractiveMessage.ARG1_REFRESH:
					im = (InteractiveMessage)msg.obj;
					handleRefresh(im);
					mAdapter.notifyDataSetChanged();
					// The refresh path ends the pull-to-refresh spinner; first and next page loads
					// never started one.
					mLvWrapper.onRefreshComplete();
					break;
				}
			}
		}
	};
	
	protected MainUIHandlerPool mUIHandlerPool;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView is usable here because onCreateView has already run; the layout must contain
		// pull_refresh_list.
		mLvWrapper = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
		PullToRefreshListView.InternalListView lv = (PullToRefreshListView.InternalListView)mLvWrapper.getRefreshableView();
		lv.setCacheColorHint(Color.TRANSPARENT);
		
		initEmptyView(lv);
		
		// newInstance picks the concrete adapter from the command id, and its row taps are routed
		// to mAdatperOnItemClickedListener.
		mAdapter = BaseAdapterEx.newInstance(getActivity(), getCmdId());
		mAdapter.setAdatperOnItemClickedListener(mAdatperOnItemClickedListener);
		lv.setAdapter(mAdapter);
		mLvWrapper.setOnRefreshListener(mOnRefreshListener);
		mLvWrapper.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
		
		// 注册ui线程消息的处理器
		mUIHandlerPool = NewsApplication.getInstance().getMainUIHandlerPool();
		// Registered before requestFirstPage so the reply has a handler to reach; the registration
		// is keyed only by command id.
		mUIHandlerPool.registerUIHandler(getCmdId(), mHandler);
		
		requestFirstPage();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mUIHandlerPool.unregisterUIHandler(getCmdId());
	}
	
	private void initEmptyView(ListView lv){
		mEmpty = (EmptyView)getActivity().getLayoutInflater().inflate(R.layout.view_image_list_empty,lv,false);
		// A do-nothing click listener still makes the empty view clickable, so taps on it do not
		// fall through to the views beneath.
		mEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}});
		mEmpty.setBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry shows the waiting state and asks again; another first-page failure returns
				// the view to its error state through handleFailure.
				mEmpty.setState(EmptyView.STATE_WAITING);
				requestFirstPage();
			}});
		// setEmptyView only toggles visibility, so the view has to be added to the list's parent
		// by hand before it can appear.
		ViewGroup vg = (ViewGroup)lv.getParent();
		vg.addView(mEmpty);
		lv.setEmptyView(mEmpty);
	}
	
	private AdatperOnItemClickedListener mAdatperOnItemClickedListener = new AdatperOnItemClickedListener() {
		
		@Override
		public void onItemClicked(String... args) {
			// Taps with no arguments are ignored; only the first argument is passed on, as
			// hotlineID.
			if(args.length != 0){
				Intent intent = new Intent(getActivity(),GuanfangRelyActivity.class);
				intent.putExtra("hotlineID", args[0]);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
				
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Do work to refresh the list here.
			
			requestRefresh();
			
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			Toast.makeText(getActivity(), "End of List!", Toast.LENGTH_SHORT)
					.show();
			// Each time the last row becomes visible, a toast appears and another next-page
			// request is sent.
			requestNextPage();
		}
	};

	

	public void requestFirstPage(){
		LogicRequest.RequestInfo ri = new LogicRequest.RequestInfo();
		ri.cmdId = getCmdId();
		ri.processType = BaseLogic.PROCESS_FIRST_PAGE;
		LogicRequest.requestCmdLogic(ri);
	}

	public void requestRefresh(){
		LogicRequest.RequestInfo ri = new LogicRequest.RequestInfo();
		ri.cmdId = getCmdId();
		ri.processType = BaseLogic.PROCESS_REFRESH;
		LogicRequest.requestCmdLogic(ri);	
	}
	
	public void requestNextPage(){
		LogicRequest.RequestInfo ri = new LogicRequest.RequestInfo();
		ri.cmdId = getCmdId();
		// Unlike the other two requests, this one also sends the last timestamp stored for this
		// command id.
		ri.timeStamp = DataAccessManager.getInstance().getCmdLastTimestamp(getCmdId());
		ri.processType = BaseLogic.PROCESS_NEXT_PAGE;
		LogicRequest.requestCmdLogic(ri);
	}
	
	
	@Override
	public void handleFailure(InteractiveMessage im) {
		// The message is not read, so the null passed in by mHandler is accepted.
		mEmpty.setState(EmptyView.STATE_NO_CACHE_AND_NET_ERR);
	}
	
}
