package com.easemob;

/**
 * Stand-in for the EaseMob (Huanxin) chat SDK's callback of an asynchronous call.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
