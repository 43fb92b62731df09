/*
 * Receives the status code that initialization reports, as an int.
 */
package com.iflytek.aipsdk.common;

/**
 * 初始化回调接口
 */
public interface InitListener {

	public void onInit(int code);
}
