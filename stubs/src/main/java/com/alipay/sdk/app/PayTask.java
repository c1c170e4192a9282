// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, alipaySdk.jar): no Alipay here, so every pay
// answers in Alipay's result format with the status set below, by default 6001 (the user cancelled: unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";

	/** For tests: the resultStatus the next payments answer with, e.g. "9000" paid, "8000" pending. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public PayTask(Activity activity) {
	}

	/** The real one blocks, so callers call it off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String result = "9000".equals(resultStatus) ? orderInfo : "";
		return "resultStatus={" + resultStatus + "};result={" + result + "}";
	}
}
