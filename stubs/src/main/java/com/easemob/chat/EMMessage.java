package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK's message: a text message from the current user to another.
 */
public class EMMessage {
	private String from;
	private String to;
	private String text;

	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage m = new EMMessage();
		m.from = EMChatManager.getInstance().getCurrentUser();
		m.to = username;
		m.text = content;
		return m;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
