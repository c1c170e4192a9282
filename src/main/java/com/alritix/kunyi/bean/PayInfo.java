/*
 * Mutable public-field holder for one payment request and its activity.
 */
package com.alritix.kunyi.bean;

import com.alritix.kunyi.MainActivity;

public class PayInfo {
	public MainActivity mContext;

	public String notify_url;

	public String oid;

	public String subject;

	public double totalFee;
}
