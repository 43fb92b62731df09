/*
 * Receives detected audio with its byte length, and error codes.
 */
package com.iflytek.aipsdk.audio;

/**
 * 端点检测后的音频回调接口
 */
public interface AudioListener {

	public void onRecordBuffer(byte[] data, int length);

	public void onError(int errorCode);
}
