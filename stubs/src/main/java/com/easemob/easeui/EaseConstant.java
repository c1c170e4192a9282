package com.easemob.easeui;

/**
 * Stand-in for EaseUI's constants: the intent extra naming whom a chat is with.
 */
public class EaseConstant {
	public static final String EXTRA_USER_ID = "userId";
}
