/*
 * Hosts an article in fl_content and stacks the comments and reply fragments over it. Back-stack
 * entries are named with the same tags as the fragments, and every back-stack change reruns
 * updateTitleBar, so the title, right button and PDF button follow the top entry. The right button
 * opens the reply fragment, or sends the reply when that fragment is on top. Sending detours
 * through the login screen when no user id is saved. A successful reply pops back to the comments
 * entry.
 */
package com.calnolia.jingzhounews.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.account.AccountLoginAndRegisterActivity;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.logic.ReplyLogic;
import com.calnolia.jingzhounews.utils.Preferences;
import com.calnolia.jingzhounews.utils.Util;

/**
 * Article page (DetailFragment, or VideoDetailFragment for TYPE_IS_VIDEO) under a title bar; the
 * comments and the reply field are pushed on the back stack, so Back steps back through them.
 */
public class DetailActivity extends FragmentActivity implements DetailFragment.FragmentListener {

	/**
	 * These serve as fragment tags and as back-stack entry names; topFragment compares the entry
	 * names against them.
	 */
	private static final String FRAGMENT_COMMENTS = "comments";
	private static final String FRAGMENT_REPLY = "reply";
	/**
	 * Lets onActivityResult recognise the return from the login screen.
	 */
	private static final int REQUEST_LOGIN = 1;

	private View mRlTitle;
	private TextView mTvTitle;
	private Button mBtnRight;
	private Button mBtnPdf;

	private String mArticleId;
	private String mFrom;
	private String mPdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		mRlTitle = findViewById(R.id.rl_title);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnPdf = (Button) findViewById(R.id.btn_pdf);
		findViewById(R.id.bib_back).setOnClickListener(mBackOnClickListener);
		mBtnRight.setOnClickListener(mRightOnClickListener);
		mBtnPdf.setOnClickListener(mPdfOnClickListener);

		Intent intent = getIntent();
		mArticleId = intent.getStringExtra("article_id");
		mFrom = intent.getStringExtra("from");
		mPdf = intent.getStringExtra("pdf");

		// Registered before any transaction, so every later push and pop refreshes the title bar.
		getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
		// After a restore, the fragment manager brings back the article fragment and the back
		// stack itself; adding the fragment again would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment;
			if (intent.getBooleanExtra("TYPE_IS_VIDEO", false))
				fragment = VideoDetailFragment.newInstance();
			else
				fragment = new DetailFragment();
			Bundle args = new Bundle();
			args.putString("from", mFrom);
			args.putString("article_id", mArticleId);
			fragment.setArguments(args);
			// The article is added without a back-stack entry, so with only the article shown the
			// stack count is 0 and topFragment returns null.
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
		}
		// Sets the bar for the current stack now, because the listener only reacts to later
		// changes.
		updateTitleBar();
	}

	@Override
	public void onChangeOrientation(boolean isPortrait) {
		// 横屏全屏播放时隐藏标题栏
		mRlTitle.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onComment(String title) {
		// A new fragment is made on every call, so the comments are fetched again each time.
		CommentListFragment fragment = new CommentListFragment();
		Bundle args = new Bundle();
		args.putString("article_id", mArticleId);
		fragment.setArguments(args);
		showFragment(fragment, FRAGMENT_COMMENTS);
	}

	@Override
	public void onBackPressed() {
		// super pops the top back-stack entry if there is one and otherwise finishes; the
		// slide-out plays only when the activity is actually closing.
		super.onBackPressed();
		if (isFinishing())
			overridePendingTransition(R.anim.stay, R.anim.activity_out_from_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录界面返回1表示已登录，继续发送评论
		if (requestCode == REQUEST_LOGIN && resultCode == 1)
			sendReply();
	}

	/**
	 * replace plus addToBackStack under the tag means Back undoes the replace. For example,
	 * article, then comments, then reply gives the stack ["comments", "reply"], whose top is
	 * "reply".
	 */
	private void showFragment(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	/**
	 * The top of the back stack decides the title and the right button: none for the article,
	 * "write" for the comments, "send" for the reply.
	 */
	private String topFragment() {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		// The last entry is the top one; the article itself has no entry.
		return count == 0 ? null : fm.getBackStackEntryAt(count - 1).getName();
	}

	private void updateTitleBar() {
		String top = topFragment();
		if (top == null) {
			mTvTitle.setText(R.string.detail_title);
			mBtnRight.setVisibility(View.GONE);
			// The PDF button appears only when the intent supplied a non-empty pdf value.
			mBtnPdf.setVisibility(TextUtils.isEmpty(mPdf) ? View.GONE : View.VISIBLE);
		} else {
			// Any top entry other than the reply is treated as the comments screen.
			boolean isReply = top.equals(FRAGMENT_REPLY);
			mTvTitle.setText(isReply ? R.string.reply_title : R.string.comment_title);
			mBtnRight.setText(isReply ? R.string.send : R.string.write_comment);
			mBtnRight.setVisibility(View.VISIBLE);
			mBtnPdf.setVisibility(View.GONE);
		}
	}

	/**
	 * Logged out, the login screen comes first; onActivityResult sends the reply after it.
	 */
	private void checkLoginAndSend() {
		// A null or empty id means logged out.
		if (TextUtils.isEmpty(Preferences.getInstance().getUserId())) {
			Intent intent = new Intent(this, AccountLoginAndRegisterActivity.class);
			intent.putExtra("if_from_pinglun", true);
			startActivityForResult(intent, REQUEST_LOGIN);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
		} else {
			sendReply();
		}
	}

	private void sendReply() {
		// Expects the reply fragment to be in the manager under FRAGMENT_REPLY; both callers reach
		// this point from the reply screen.
		RelyCommentFragment fragment = (RelyCommentFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_REPLY);
		ReplyLogic.ReplyLogicData data = new ReplyLogic.ReplyLogicData();
		data.hander = mReplyHandler;
		data.articleId = mArticleId;
		data.userID = Preferences.getInstance().getUserId();
		data.content = fragment.getReply();
		data.fromWhere = mFrom;
		LogicRequest.requestReplyLogic(data);
	}

	private Handler mReplyHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply result that arrives while the activity is finishing is dropped.
			if (isFinishing())
				return;
			if (msg.what == InteractiveMessage.WHAT_SUCCESS) {
				Toast.makeText(DetailActivity.this, R.string.reply_success, Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Any view's window token can hide the keyboard; the title bar is used because it
				// always exists.
				imm.hideSoftInputFromWindow(mRlTitle.getWindowToken(), 0);
				// 回到评论列表，列表随之重新加载
				getSupportFragmentManager().popBackStack(FRAGMENT_COMMENTS, 0);
			} else {
				Toast.makeText(DetailActivity.this, R.string.reply_failure, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			updateTitleBar();
		}
	};

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private View.OnClickListener mRightOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button is hidden while only the article is shown, so here the top is either the
			// reply or the comments.
			if (FRAGMENT_REPLY.equals(topFragment()))
				checkLoginAndSend();
			else
				showFragment(new RelyCommentFragment(), FRAGMENT_REPLY);
		}
	};

	private View.OnClickListener mPdfOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Util.openDetailUerl(DetailActivity.this, mPdf);
		}
	};
}
