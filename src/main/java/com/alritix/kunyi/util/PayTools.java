package com.alritix.kunyi.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.alritix.kunyi.bean.PayInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.UUID;

/**
 * Alipay and WeChat payment, and WeChat sharing.
 */
public class PayTools {
	/** The app's id on the WeChat open platform (a placeholder: the real one is not part of the app). */
	public static final String WX_APP_ID = "wx_app_id";

	private static PayTools instance;

	public static PayTools getInstance() {
		if (instance == null) {
			instance = new PayTools();
		}
		return instance;
	}

	/**
	 * Pays with Alipay on a background thread and posts Alipay's result string to handler as
	 * message what=1 (BaseFragment's PAYCHANNEL_ALI). The order string is not signed: the merchant
	 * key is not part of the app.
	 */
	public void payByAli(final Activity activity, String subject, String body, double price,
			String orderCode, String notifyUrl, final Handler handler) {
		// Locale.US keeps the decimal separator a dot whatever the device locale, so 12.5 becomes
		// "12.50". The other values go in as given, inside double quotes.
		final String orderInfo = "out_trade_no=\"" + orderCode + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", price) + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// The pay call waits for the Alipay flow to end, so it runs off the main thread. Only the
		// handler carries the result back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// The message has what 1 and the raw Alipay result string as obj.
				Message msg = handler.obtainMessage(1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Hands a pay request for info.oid to WeChat; the answer comes back through
	 * wxapi.WXPayEntryActivity. The prepay id and signature come from WeChat's unified order on the
	 * merchant side, which this app does not hold.
	 */
	public void payByWx(PayInfo info) {
		IWXAPI api = WXAPIFactory.createWXAPI(info.mContext, WX_APP_ID);
		// The app is registered with the same id that created the API, before any request is sent.
		api.registerApp(WX_APP_ID);
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		// The nonce is a random UUID without dashes, 32 hex characters.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// The timestamp is in seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// The order id rides on the request as extData.
		req.extData = info.oid;
		api.sendReq(req);
	}

	public void share2Wx(Context context, SendMessageToWX.Req req) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		api.sendReq(req);
	}
}
