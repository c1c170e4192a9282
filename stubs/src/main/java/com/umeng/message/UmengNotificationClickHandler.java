package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Stand-in for the Umeng push SDK's notification click handler. By default a click starts the
 * app's launch activity with the message extras put into the intent.
 */
public class UmengNotificationClickHandler {

	public void openActivity(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (msg.extra != null) {
			for (Map.Entry<String, String> e : msg.extra.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
