package com.easemob.exceptions;

/**
 * Stand-in for the EaseMob chat SDK's exception, carrying the SDK error code
 * (e.g. -1015: user already exists).
 */
public class EaseMobException extends Exception {
	private int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
