package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EaseMob chat SDK's chat manager. Accounts, the logged-in user and the
 * conversations live in memory for the life of the process; there is no chat server, so calls
 * answer synchronously on the caller's thread.
 */
public class EMChatManager {
	/** EMError.USER_ALREADY_EXISTS */
	private static final int USER_ALREADY_EXISTS = -1015;
	/** EMError.INVALID_PASSWORD_USERNAME */
	private static final int INVALID_PASSWORD_USERNAME = -1005;

	private static final EMChatManager instance = new EMChatManager();
	private static final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password)
			throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists");
		}
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			ok = password.equals(accounts.get(username));
			if (ok) {
				currentUser = username;
			}
		}
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Conversations are already in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The conversation of the logged-in user with the given user. */
	public synchronized EMConversation getConversation(String username) {
		String key = currentUser + "/" + username;
		EMConversation c = conversations.get(key);
		if (c == null) {
			c = new EMConversation();
			conversations.put(key, c);
		}
		return c;
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}
}
