package com.alritix.kunyi.upyun;

/**
 * Called on the main thread when an UPUploadTask ends: result is the server's answer on success,
 * error the failure text otherwise.
 */
public interface CompleteListener {
	/**
	 * On success error is null, and on failure result is null.
	 */
	void result(boolean isComplete, String result, String error);
}
