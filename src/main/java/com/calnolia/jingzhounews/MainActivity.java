/*
 * Main screen that swaps one content fragment per bottom tab into fl_content, next to a left
 * navigation panel and a title bar whose callbacks it also implements. mFragmentType remembers
 * which fragment tag is showing, so tapping the current tab does not rebuild it. Each show method
 * sets that tag, replaces the fragment under it and commits, and updateTabIcon then repaints the
 * tab icons. Left-panel actions open login or account settings, search, about, the app-market page
 * or a cache-clearing task.
 */
package com.calnolia.jingzhounews;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.calnolia.jingzhounews.account.AccountLoginAndRegisterActivity;
import com.calnolia.jingzhounews.account.AccountSettingActivity;
import com.calnolia.jingzhounews.buy.BuyFragment;
import com.calnolia.jingzhounews.life.LifeFragment;
import com.calnolia.jingzhounews.news.NewsFragment;
import com.calnolia.jingzhounews.publish.EmailActivity;
import com.calnolia.jingzhounews.publish.PublishFragment;
import com.calnolia.jingzhounews.search.SearchActivity;
import com.calnolia.jingzhounews.utils.AppLog;
import com.calnolia.jingzhounews.utils.AsyncTaskClearCache;
import com.calnolia.jingzhounews.utils.Preferences;
import com.calnolia.jingzhounews.video.VideoFragment;
import com.calnolia.jingzhounews.views.LeftView;
import com.calnolia.jingzhounews.views.MainFrameLayout;
import com.calnolia.jingzhounews.views.TabView;
import com.umeng.message.PushAgent;

import org.apache.http.util.TextUtils;

public class MainActivity extends FragmentActivity implements TabView.OnTabClickListener,ITitleOnClickListener,LeftView.OnLeftViewClickListener{
	
	
	/**
	 * These strings serve both as fragment tags and as the values of mFragmentType.
	 */
	public static final String FRAGMENT_ID_NEWS = "FRAGMENT_ID_NEWS";
	public static final String FRAGMENT_ID_PUBLISH = "FRAGMENT_ID_PUBLISH";
	public static final String FRAGMENT_ID_VIDEO = "FRAGMENT_ID_VIDEO";
	public static final String FRAGMENT_ID_LIFE = "FRAGMENT_ID_LIFE";
	public static final String FRAGMENT_ID_SHOP = "FRAGMENT_ID_SHOP";
	
	private boolean mHasAvatar = false;
	private MainFrameLayout mMainFrameLayout;
	private LeftView mLeftView;
	private TabView mTabView;
	/**
	 * Starts empty, so the first showNews call in onCreate finds no match and adds the fragment.
	 */
	private String mFragmentType = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, hence this call ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mMainFrameLayout = (MainFrameLayout)findViewById(R.id.main_fl);
		
		mLeftView = (LeftView)findViewById(R.id.left_navigation);
		android.view.ViewGroup.LayoutParams lp = mLeftView.getLayoutParams();
		// The panel width comes from the application rather than from the layout file.
		lp.width = NewsApplication.getInstance().getLeftNavigationWidth();
		mLeftView.setOnLeftViewClickListener(this);
		
		mTabView = (TabView)findViewById(R.id.tabs);
		mTabView.init();
		mTabView.setOnTabClickListener(this);
		
		// 默认显示新闻
		showNews();
		// Tab 0 is highlighted here because showNews alone never touches the tab icons.
		updateTabIcon(0);
		
		mLeftView.loadUserInfo();
		
		// 开启友盟推送
		PushAgent.getInstance(this).onAppStart();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// 从登录或账户设置页返回
		if(requestCode == 1){
			mLeftView.loadUserInfo();
		}
	}
	
	
	/**
	 * Time of the last back press that showed the exit toast; 0 means there has been none yet.
	 */
	private long mLastBackTime = 0;
	@Override
	public void onBackPressed() {
		// Back first closes an open left panel; otherwise it exits only if pressed again within
		// 1000 ms. For example, a press at 5000 ms shows the toast; a press at 5800 ms (800 <
		// 1000) exits, while one at 6200 ms shows the toast again and restarts the window.
		if(mMainFrameLayout.isShowingLeftNavigation()){
			mMainFrameLayout.doLeftClickedEvent();
		}else {
			if(System.currentTimeMillis() - mLastBackTime < 1000){
				super.onBackPressed();
			}else{
				mLastBackTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.back_the_app, Toast.LENGTH_SHORT).show();
			}			
		}
	}
	

	@Override
	public void onTabClicked(int id) {
		// Ids 0 to 4 map to news, publish, video, life and shop; any other id changes no fragment
		// but still repaints the icons.
		switch(id){
		case 0:
			showNews();
			break;
		case 1:
			showPublish();
			break;
		case 2:
			showVideo();
			break;
		case 3:
			showLife();
			break;
		case 4:
			showShop();
			break;
		}
		// Runs even when the tapped tab was already showing, so the icons always follow the latest
		// tap.
		updateTabIcon(id);
	}

	/**
	 * A new fragment is made on each switch and replace drops the old one; commit schedules the
	 * change rather than applying it at once.
	 */
	public void showNews(){
		if(!isFragmentShowing(FRAGMENT_ID_NEWS)){
			changeFragmentType(FRAGMENT_ID_NEWS);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			NewsFragment fragment = new NewsFragment();
			ft.replace(R.id.fl_content, fragment, FRAGMENT_ID_NEWS);
			ft.commit();
		}
	}
	
	public void showPublish(){
		if(!isFragmentShowing(FRAGMENT_ID_PUBLISH)){
			changeFragmentType(FRAGMENT_ID_PUBLISH);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			PublishFragment fragment = new PublishFragment();
			ft.replace(R.id.fl_content, fragment, FRAGMENT_ID_PUBLISH);
			ft.commit();
		}
	}
	
	public void showVideo(){
		if(!isFragmentShowing(FRAGMENT_ID_VIDEO)){
			changeFragmentType(FRAGMENT_ID_VIDEO);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			VideoFragment fragment = new VideoFragment();
			ft.replace(R.id.fl_content, fragment, FRAGMENT_ID_VIDEO);
			ft.commit();
		}
	}
	
	public void showLife(){
		if(!isFragmentShowing(FRAGMENT_ID_LIFE)){
			changeFragmentType(FRAGMENT_ID_LIFE);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			LifeFragment fragment = new LifeFragment();
			ft.replace(R.id.fl_content, fragment, FRAGMENT_ID_LIFE);
			ft.commit();
		}
	}
	
	public void showShop(){
		if(!isFragmentShowing(FRAGMENT_ID_SHOP)){
			changeFragmentType(FRAGMENT_ID_SHOP);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			BuyFragment fragment = new BuyFragment();
			ft.replace(R.id.fl_content, fragment, FRAGMENT_ID_SHOP);
			ft.commit();
		}
	}
	
	/**
	 * Compares tags only, so it says nothing about whether the fragment manager has applied the
	 * commit yet.
	 */
	private boolean isFragmentShowing(String type){
		return mFragmentType.equals(type);
	}
	
	private void changeFragmentType(String type){
		mFragmentType = type;
	}
	
	/**
	 * Only four icon slots exist: ids 0, 2, 3 and 4 light slots 0 to 3 in that order. Id 1
	 * (publish) or any other id leaves all four in their normal look.
	 */
	private void updateTabIcon(int id){
		
		// news
		if(id == 0){
			mTabView.getIv0().setImageResource(R.drawable.news_logo_seled);
			mTabView.getTv0().setTextColor(getResources().getColor(R.color.tab_text_hightlight));
		}else{
			mTabView.getIv0().setImageResource(R.drawable.news_logo);
			mTabView.getTv0().setTextColor(getResources().getColor(R.color.tab_text_normal));
		}
		
		// video
		if(id == 2){
			mTabView.getIv1().setImageResource(R.drawable.video_logo_seled);
			mTabView.getTv1().setTextColor(getResources().getColor(R.color.tab_text_hightlight));
		}else{
			mTabView.getIv1().setImageResource(R.drawable.video_logo);
			mTabView.getTv1().setTextColor(getResources().getColor(R.color.tab_text_normal));
		}
		
		// life
		if(id == 3){
			mTabView.getIv2().setImageResource(R.drawable.life_logo_seled);
			mTabView.getTv2().setTextColor(getResources().getColor(R.color.tab_text_hightlight));
		}else{
			mTabView.getIv2().setImageResource(R.drawable.life_logo);
			mTabView.getTv2().setTextColor(getResources().getColor(R.color.tab_text_normal));
		}
		
		// shop
		if(id == 4){
			mTabView.getIv3().setImageResource(R.drawable.shopping_logo_seled);
			mTabView.getTv3().setTextColor(getResources().getColor(R.color.tab_text_hightlight));
		}else{
			mTabView.getIv3().setImageResource(R.drawable.shopping_logo);
			mTabView.getTv3().setTextColor(getResources().getColor(R.color.tab_text_normal));
		}
	}

	@Override
	public void onIvLeftClicked() {
		// Uses the same doLeftClickedEvent call that back uses to close the left panel.
		mMainFrameLayout.doLeftClickedEvent();
	}

	@Override
	public void onIvRightClicked() {
		Intent intent = new Intent(this,EmailActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_right);
	}


	@Override
	public void onAccountClicked() {
		String userId = Preferences.getInstance().getUserId();
		String userAvatar = Preferences.getInstance().getUserAvatar();
		String userName = Preferences.getInstance().getUserName();
		AppLog.i("TAG", "[onAccountClicked]userId:"+userId+" userAvatar"+userAvatar+" userName:"+userName);
		
		// An empty user id opens login, otherwise settings opens; both use request code 1, so
		// onActivityResult reloads the panel afterwards.
		if(TextUtils.isEmpty(userId)){
			Intent intent = new Intent(this,AccountLoginAndRegisterActivity.class);
			startActivityForResult(intent,1);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);	
		}else{
			Intent intent = new Intent(this,AccountSettingActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
		}
	}


	@Override
	public void onSearch() {
		Intent intent = new Intent(this,SearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);	
	}


	@Override
	public void onClearCache() {
		new AsyncTaskClearCache().execute();
	}


	@Override
	public void onPingjiaUs() {
		// The market URI names this app's package. A device with nothing to handle it raises
		// ActivityNotFoundException, which is turned into a failure toast.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有应用市场
			Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onAboutUs() {
		Intent intent = new Intent(this,AboutActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
	}
	
}
