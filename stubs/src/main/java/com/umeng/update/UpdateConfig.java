package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's configuration: the debug switch, which changes nothing here.
 */
public class UpdateConfig {
	public static void setDebug(boolean debug) {
	}
}
