/*
 * Exception carrying an SDK error code; its message joins the localized title from LocaleMessages
 * and the code, as "title:code".
 */
package com.iflytek.aipsdk.util;

import unnamed.LocaleMessages;

/**
 * 错误类，携带SDK错误码
 */
public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mErrorCode;

	public SpeechError(int errorCode) {
		super(LocaleMessages.getErrorTitle(0) + ":" + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
