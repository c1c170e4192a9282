package com.alritix.kunyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alritix.kunyi.util.Global;
import com.alritix.kunyi.util.PayTools;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with the pay result. It stores the result code in
 * Global.wexinpaycode (0 paid, -1 error, -2 cancelled) and closes, so that MainActivity.onResume
 * shows the result.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, PayTools.WX_APP_ID);
		// An intent the WeChat API does not handle leaves no response to wait for, so the activity
		// closes.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses change the stored code, but the activity closes on any response.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Global.wexinpaycode = resp.errCode;
		}
		finish();
	}
}
