package com.calnolia.jingzhounews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.calnolia.jingzhounews.data.LeftMenuData;
import com.calnolia.jingzhounews.fragments.LeftMenuFragment;
import com.calnolia.jingzhounews.fragments.RightMenuFragment;
import com.calnolia.jingzhounews.news.NewsFragment;
import com.calnolia.jingzhounews.publish.EmailActivity;
import com.umeng.message.PushAgent;

/**
 * Main screen: the content frame between the left menu drawer and the right menu drawer (opened
 * by a drag from the right edge); the title shows in the action bar.
 */
public class MainActivity1 extends FragmentActivity implements ITitleOnClickListener {

	private DrawerLayout mDrawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);

		// Kept for closeAllDrawers and onIvLeftClicked, which both act on this layout.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// A restored state brings its fragments back by itself.
		if (savedInstanceState == null) {
			// 默认显示新闻，即左侧菜单的第一行
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_content_frame_parent, new NewsFragment(), LeftMenuData.MenuType.NEWS.desc)
					.replace(R.id.left_menu_frame, new LeftMenuFragment())
					.replace(R.id.right_menu_frame, new RightMenuFragment())
					.commit();
			// Only a fresh start sets the title here; the news page carries NEWS.desc as its tag
			// so it can be found by that tag later.
			refreshTitleText(getString(R.string.menu_news));
		}

		// 开启友盟推送
		PushAgent.getInstance(this).onAppStart();
	}

	public void refreshTitleText(String title) {
		setTitle(title);
	}

	/**
	 * Closes whichever drawer is open, left or right.
	 */
	public void closeAllDrawers() {
		mDrawerLayout.closeDrawers();
	}

	@Override
	public void onIvLeftClicked() {
		// The left icon opens the left menu.
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	@Override
	public void onIvRightClicked() {
		// The right icon leaves the drawers for the email screen, which slides in from the right.
		Intent intent = new Intent(this, EmailActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_right);
	}
}
