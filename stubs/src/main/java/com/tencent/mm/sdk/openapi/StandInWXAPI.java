// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): plays the WeChat app. No WeChat here, so
// it keeps the last request it was handed and answers a PayReq the way WeChat does: it starts the app's
// <package>.wxapi.WXPayEntryActivity with the answer in the intent; handleIntent turns it into a PayResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class StandInWXAPI implements IWXAPI {
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

	private static BaseReq lastReq;
	// -2: the user cancelled, so nothing is paid
	private static int payErrCode = -2;

	/** The last request any IWXAPI was sent (share or pay), or null. */
	public static BaseReq getLastReq() {
		return lastReq;
	}

	/** For tests: the errCode a pay request is answered with (0 paid, -1 error, -2 cancelled). */
	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	private final Context context;

	StandInWXAPI(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		// Only a PayReq gets an answer here. WeChat also answers a share, through the app's
		// WXEntryActivity.
		if (req instanceof PayReq) {
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERRCODE, payErrCode);
			context.startActivity(intent);
		}
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
		handler.onResp(resp);
		return true;
	}
}
