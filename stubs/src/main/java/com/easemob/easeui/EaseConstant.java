package com.easemob.easeui;

/**
 * Stand-in for EaseUI's constants, which the app's Constant extends; it uses none of them.
 */
public class EaseConstant {
}
