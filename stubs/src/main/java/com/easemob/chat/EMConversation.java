package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EaseMob chat SDK's conversation: the messages exchanged with one user.
 */
public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	void addMessage(EMMessage message) {
		messages.add(message);
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
