/*
 * Receives payment results returned to the app through the SDK's IWXAPI, logs the error code and
 * text, and rebroadcasts the code within this app before closing.
 */
package com.calnolia.jingzhounews.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWxPay.Util;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI mWxApi;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		String id = Util.getAppId(getApplicationContext());
		mWxApi = WXAPIFactory.createWXAPI(this, id);
		// handleIntent parses the launching intent and calls back onResp or onReq on this
		// activity.
		mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent when an already running instance
		// is reused for a new result.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
	    Log.e("wxPay", String.valueOf(resp.errCode));
	    Log.e("wxPay", String.valueOf(resp.errStr));
        // Pass the payment result code on to the app's ".weixinpay" receivers
        Intent intent = new Intent();
        intent.putExtra("errCode", resp.errCode);
        intent.setAction(getPackageName() + ".weixinpay");
        // Restricting the broadcast to this package keeps the result from reaching other apps.
        intent.setPackage(getPackageName());
        WXPayEntryActivity.this.sendBroadcast(intent);
        finish();
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}
}
