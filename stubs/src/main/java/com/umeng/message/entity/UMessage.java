package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for the Umeng push SDK's message: the custom key-value extras of a push.
 */
public class UMessage {
	public Map<String, String> extra;
}
