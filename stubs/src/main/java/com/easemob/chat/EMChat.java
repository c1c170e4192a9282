package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK's client state: logged in once EMChatManager.login succeeded.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
