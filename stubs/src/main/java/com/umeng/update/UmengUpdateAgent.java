package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK: there is no update server, so an update check finds
 * nothing and shows nothing.
 */
public class UmengUpdateAgent {

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
