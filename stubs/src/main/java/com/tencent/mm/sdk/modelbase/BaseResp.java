// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): base of WeChat's answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 success, -1 error, -2 cancelled by the user. */
	public int errCode;

	public abstract int getType();
}
