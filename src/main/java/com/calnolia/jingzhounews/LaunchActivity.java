/*
 * Splash screen that shows a cached launch image if its file exists and starts mPicAsyncTask and
 * push. After 2000 ms it opens AdvertisActivity and finishes itself.
 */
package com.calnolia.jingzhounews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.calnolia.jingzhounews.model.CacheUtil;
import com.umeng.message.PushAgent;

import java.io.File;

public class LaunchActivity extends Activity{

	private Handler mHandler = null;
	private ImageView mIvImg;
	
	
	private Runnable mStartMainRunnable = new Runnable() {
		
		@Override
		public void run() {
			Intent intent = new Intent(LaunchActivity.this, AdvertisActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		 
		mHandler = new Handler();
		mHandler.postDelayed(mStartMainRunnable, 2000);
		
		mIvImg = (ImageView)findViewById(R.id.iv_img);
		
		File file = CacheUtil.getLaunchImg();
		Bitmap bm = null;
		if(file.exists()){
			// Decoding holds the class-wide lock, so it never overlaps other code synchronized on
			// LaunchActivity.class.
			synchronized(LaunchActivity.class){
				bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		
		
		if(bm != null){
			mIvImg.setImageBitmap(bm);
		}
		
		// mPicAsyncTask is already set here because field initializers run before onCreate.
		mPicAsyncTask.execute();
		
		// 开启友盟推送
		PushAgent.getInstance(this).onAppStart();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable stops AdvertisActivity from opening after this screen has
		// gone, whether it closed through back or was destroyed.
		mHandler.removeCallbacks(mStartMainRunnable);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mHandler.removeCallbacks(mStartMainRunnable);
	}
	
	private PicAsyncTask mPicAsyncTask = new PicAsyncTask();
	
	
}
