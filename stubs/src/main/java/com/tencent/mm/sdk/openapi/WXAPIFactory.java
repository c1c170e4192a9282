// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): makes the IWXAPI (here a StandInWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}
}
