/*
 * Side menu that forwards taps on its account, search, clear-cache, rating and about rows to one
 * OnLeftViewClickListener. It also fills the account row from stored user preferences. Rows are
 * found and wired in onFinishInflate, so the view must come from XML inflation before loadUserInfo
 * runs or any row is tapped.
 */
package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.utils.Preferences;

import org.apache.http.util.TextUtils;

public class LeftView extends RelativeLayout {
	public interface OnLeftViewClickListener {
		void onSearch();

		void onClearCache();

		void onPingjiaUs();

		void onAboutUs();

		void onAccountClicked();
	}

	private LinearLayout mLL0;// search
	private LinearLayout mLL1;// clear cache
	private LinearLayout mLL2;// comment us
	private LinearLayout mLL3;// about us
	private LinearLayout mLLAccount;// account
	/**
	 * Must be set before the first tap, because the click handler calls it without a null check.
	 */
	private OnLeftViewClickListener mOnLeftViewClickListener;

	public LeftView(Context context) {
		super(context);
	}

	public LeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLeftViewClickListener(OnLeftViewClickListener l) {
		mOnLeftViewClickListener = l;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after super.onFinishInflate so the XML children exist; a missing id would fail at
		// the setOnClickListener calls below.
		mLLAccount = (LinearLayout) findViewById(R.id.ll_account);
		mLL0 = (LinearLayout) findViewById(R.id.ll0);
		mLL1 = (LinearLayout) findViewById(R.id.ll1);
		mLL2 = (LinearLayout) findViewById(R.id.ll2);
		mLL3 = (LinearLayout) findViewById(R.id.ll3);
		mLLAccount.setOnClickListener(mOnClickListener);
		mLL0.setOnClickListener(mOnClickListener);
		mLL1.setOnClickListener(mOnClickListener);
		mLL2.setOnClickListener(mOnClickListener);
		mLL3.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * 方法名：loadUserInfo
	 * 功能描述：装载用户信息
	 */
	public void loadUserInfo() {
		ImageView iv = (ImageView)mLLAccount.findViewById(R.id.iv_avatar);
		TextView tv = (TextView)mLLAccount.findViewById(R.id.tv_name);
		String id = Preferences.getInstance().getUserId();
		// With no stored user id, the row shows the default account icon and the
		// login-and-register prompt.
		if (TextUtils.isEmpty(id)) {
			iv.setImageResource(R.drawable.left_account);
			tv.setText(R.string.login_and_register);
		} else {
			String avatar = Preferences.getInstance().getUserAvatar();
			String name = Preferences.getInstance().getUserName();
			// An empty avatar URL leaves whatever image the view already shows, while the name is
			// set either way.
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.getInstance().displayImage(avatar, iv);
			}
			tv.setText(name);
		}
	}

	// 实例化一个OnClickListener监听器
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// All five rows share this listener, so the dispatch goes by the tapped view's id; any
			// other id is ignored.
			switch (v.getId()) {
			case R.id.ll_account:
				mOnLeftViewClickListener.onAccountClicked();
				break;
			case R.id.ll0:
				mOnLeftViewClickListener.onSearch();
				break;
			case R.id.ll1:
				mOnLeftViewClickListener.onClearCache();
				break;
			case R.id.ll2:
				mOnLeftViewClickListener.onPingjiaUs();
				break;
			case R.id.ll3:
				mOnLeftViewClickListener.onAboutUs();
				break;
			default:
				break;
			}
		}

	};
}
