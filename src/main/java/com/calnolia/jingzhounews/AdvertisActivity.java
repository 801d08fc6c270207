/*
 * Launch screen that shows the cached launch image, if there is one, as soon as it is created. It
 * then starts a background picture task and reports the app start to the push agent. Tapping the
 * image or the enter button moves on to MainActivity1 and finishes this screen, so Back does not
 * return here.
 */
package com.calnolia.jingzhounews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calnolia.jingzhounews.model.CacheUtil;
import com.umeng.message.PushAgent;

import java.io.File;

public class AdvertisActivity extends Activity implements View.OnClickListener {

	private ImageView mIvImg;

	private PicAsyncTask mPicAsyncTask = new PicAsyncTask();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertise_activity_layout);
		mIvImg = (ImageView) this.findViewById(R.id.iv_img);
		mIvImg.setOnClickListener(this);
		findViewById(R.id.enter_btn).setOnClickListener(this);
		File downloaded = CacheUtil.getLaunchImg();
		Bitmap bitmap = null;
		if (downloaded.exists()) {
			// Decodes while holding the LaunchActivity class lock, so code that locks the same
			// object cannot run during the decode; the bitmap stays null if the file cannot be
			// decoded.
			synchronized (LaunchActivity.class) {
				bitmap = BitmapFactory.decodeFile(downloaded.getAbsolutePath());
			}
		}
		if (bitmap != null) {
			mIvImg.setImageBitmap(bitmap);
		}
		// An AsyncTask can be executed only once, and this one is created with each activity
		// instance, so each onCreate runs one fresh task.
		mPicAsyncTask.execute();

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onClick(View v) {
		// Both views share this listener, so the id check limits navigation to exactly these two
		// views.
		if (v.getId() == R.id.enter_btn || v.getId() == R.id.iv_img) {
			Intent intent = new Intent(AdvertisActivity.this, MainActivity1.class);
			startActivity(intent);
			finish();
		}
	}

}
