/*
 * Abstract host fragment that shows a tabbed ViewPager whose page adapter comes from the subclass,
 * along with title-bar icons and three buttons. onActivityCreated ties the pager to the tab strip,
 * forwards the left and right icon clicks to the host activity, and makes the buttons either
 * replace the main content frame with another fragment or open a web page.
 */
package com.calnolia.jingzhounews;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calnolia.jingzhounews.fragments.NewLiveFragment;
import com.calnolia.jingzhounews.publish.EmailFragment;
import com.calnolia.jingzhounews.utils.AppLog;
import com.calnolia.jingzhounews.utils.Util;
import com.calnolia.jingzhounews.views.PagerSlidingTabStrip;

public abstract class CategoryFragment extends Fragment{
	private ViewPager mVp;
	private PagerSlidingTabStrip mStrip;
	private ImageView mIvLeft, mIvRight;
	
	private PagerAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.i("TAG", "[view_oper][NewsFragment][onCreateView]");
		View view = View.inflate(getActivity(), R.layout.view_news, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mVp = (ViewPager)getView().findViewById(R.id.vp);
		// Passing the child fragment manager nests the page fragments inside this fragment rather
		// than in the activity.
		mAdapter = getPagerAdapter(getActivity(), getChildFragmentManager());
		mVp.setAdapter(mAdapter);
		
		mStrip = (PagerSlidingTabStrip)getView().findViewById(R.id.tabs);
		// The tab strip follows mVp's pages; the adapter is set on mVp first.
		mStrip.setViewPager(mVp);
		
		mIvLeft = (ImageView)getView().findViewById(R.id.iv_left);
		mIvRight = (ImageView)getView().findViewById(R.id.iv_right);
		
		mIvLeft.setOnClickListener(mLeftClickedListener);
		mIvRight.setOnClickListener(mRightClickedListener);
		
		Button bLeft = (Button)getView().findViewById(R.id.left_btn_b);
		Button bMid = (Button)getView().findViewById(R.id.mid_btn_b);
		Button bRight = (Button)getView().findViewById(R.id.right_btn_b);
		
		bLeft.setOnClickListener(new View.OnClickListener() {
			//交办任务
			@Override
			public void onClick(View v) {
				// Replaces the fragment in R.id.main_content_frame_parent, under the tag
				// "govntask".
				Util.replaceFragment(getActivity(), new EmailFragment(), R.id.main_content_frame_parent, "govntask");
			}
		});
		bMid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same frame as the left button, but under the tag "live".
				Util.replaceFragment(getActivity(), new NewLiveFragment(), R.id.main_content_frame_parent, "live");
			}
		});
		bRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String urlc="http://www.portal.example/index.php?g=Wap&m=Index&a=index&token=YOUR_TOKEN&wecha_id=YOUR_WECHAT_ID&nsukey=YOUR_NSUKEY";
				// Opens a fixed portal page through Util.openDetailUerl instead of swapping
				// fragments.
				Util.openDetailUerl(getActivity(), urlc);
			}
		});
	}

	protected abstract PagerAdapter getPagerAdapter(Activity activity, FragmentManager supportFragmentManager);
	
	/**
	 * Both icon listeners cast the host activity to ITitleOnClickListener, so any activity hosting
	 * this fragment must implement it, or a click throws ClassCastException.
	 */
	private View.OnClickListener mLeftClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			((ITitleOnClickListener)getActivity()).onIvLeftClicked();
		}
	};
	private View.OnClickListener mRightClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			((ITitleOnClickListener)getActivity()).onIvRightClicked();
		}
	};
}
