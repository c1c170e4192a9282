package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK's message: a text message the current user sends to another.
 */
public class EMMessage {
	private String to;
	private String text;

	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage m = new EMMessage();
		m.to = username;
		m.text = content;
		return m;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
