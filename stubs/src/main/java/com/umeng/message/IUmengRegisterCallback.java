package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK: told the device's registration id once PushAgent.enable has it.
 */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
