package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's agent. enable() registers the device locally: it hands out
 * a UUID-based registration id, kept in preferences so it stays the same across launches. No
 * push server is reached; a test can click a notification through getNotificationClickHandler.
 */
public class PushAgent {
	private static PushAgent instance;
	private Context context;
	private String registrationId;
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageChannel(String channel) {
	}

	public void enable(IUmengRegisterCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		registrationId = sp.getString("registrationId", null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registrationId", registrationId).commit();
		}
		callback.onRegistered(registrationId);
	}

	/** Empty until enable has run, like the real agent before registration. */
	public String getRegistrationId() {
		return registrationId == null ? "" : registrationId;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}
}
