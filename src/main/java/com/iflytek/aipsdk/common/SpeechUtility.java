/*
 * Keeps one process-wide instance that owns an mt_scylla engine object, made by the first
 * createUtility; the getters return null before that and after destroy, and a later createUtility
 * makes a new engine.
 */
package com.iflytek.aipsdk.common;

import android.content.Context;

import com.iflytek.mt_scylla.mt_scylla;

/**
 * 语音服务工具类：持有各识别会话共用的引擎对象。
 */
public class SpeechUtility {

	private static SpeechUtility mInstance = null;

	private final mt_scylla mMtScylla = new mt_scylla();

	/**
	 * 创建语音服务工具对象，只有第一次调用会创建。
	 */
	public static synchronized SpeechUtility createUtility(Context context) {
		if (null == mInstance) {
			mInstance = new SpeechUtility();
		}
		return mInstance;
	}

	/**
	 * 获取语音服务工具对象，创建之前为null。
	 */
	public static SpeechUtility getUtility() {
		return mInstance;
	}

	/**
	 * 获取共用的引擎对象，创建之前为null。
	 */
	public static mt_scylla get_mt_scylla() {
		// Read once into a local so a concurrent destroy cannot null the instance between the
		// check and the use.
		SpeechUtility utility = mInstance;
		return null == utility ? null : utility.mMtScylla;
	}

	/**
	 * 销毁语音服务工具对象。
	 */
	public static synchronized boolean destroy() {
		mInstance = null;
		return true;
	}
}
