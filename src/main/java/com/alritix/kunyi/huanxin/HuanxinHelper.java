package com.alritix.kunyi.huanxin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chat (Huanxin) account of the current user: name, password and head picture are
 * stored in the "huanxin" preferences.
 */
public class HuanxinHelper {
	private static HuanxinHelper instance = new HuanxinHelper();
	private SharedPreferences sp;

	public static HuanxinHelper getInstance() {
		return instance;
	}

	/**
	 * Call this before any setter; until then sp is null and the setters throw.
	 */
	public void init(Context context) {
		sp = context.getSharedPreferences("huanxin", Context.MODE_PRIVATE);
	}

	public void setCurrentUserName(String userName) {
		// commit writes synchronously, blocking the calling thread until the value is saved.
		sp.edit().putString("userName", userName).commit();
	}

	public void setCurrentPassword(String password) {
		sp.edit().putString("password", password).commit();
	}

	/**
	 * Copies the app user's head picture into the chat account's profile.
	 */
	public void updateHeadImg(Context context) {
		// Reads the separate "Alritix" preferences. An unset picture is stored as "".
		String headPic = context.getSharedPreferences("Alritix", Context.MODE_PRIVATE)
				.getString("headPic", "");
		sp.edit().putString("headImg", headPic).commit();
	}
}
