/*
 * Holds keys and values for the Easemob chat screens, extending EaseConstant so that its inherited
 * constants are reachable through this class too.
 */
package com.alritix.kunyi.huanxin;

import com.easemob.easeui.EaseConstant;

/**
 * 常量类
 *
 */
public class Constant extends EaseConstant{
	/**
	 * 账号在别处登录
	 */
	public static final String ACCOUNT_CONFLICT = "conflict";
    /**
	 * 账号被移除
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";

	//文玩级账号默认密码
	public static final String DEFAULT_ACCOUNT_PWD = "YOUR_DEFAULT_ACCOUNT_PASSWORD";

	//文玩级账号默认客服账号
	public static final String DEFAULT_COSTOMER_ACCOUNT = "kyzzService0";

	/**
	 * LoginHuanxin reads this extra with MESSAGE_TO_DEFAULT as the fallback and passes it on
	 * unchanged to ChatActivity.
	 */
	public static final String MESSAGE_TO_INTENT_EXTRA = "message_to";
	//消息去向默认值
	public static final int MESSAGE_TO_DEFAULT = 0;
	//消息去向售前咨询
	public static final int MESSAGE_TO_PRE_SALES = 1;
	//消息去向售后咨询
	public static final int MESSAGE_TO_AFTER_SALES = 2;
	//微信公众号消息
	public static final String WEICHAT_MSG = "weichat";

	//自定义消息属性常量

	public static final String MESSAGE_ATTR_MSGTYPE = "msgtype";
}
