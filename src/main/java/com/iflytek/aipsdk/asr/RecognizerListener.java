/*
 * Callbacks a recognition session reports through: volume with its audio, speech begin and end,
 * each result with a last flag, errors and events.
 */
package com.iflytek.aipsdk.asr;

import android.os.Bundle;

import com.iflytek.aipsdk.util.SpeechError;

/**
 * 语音识别回调接口
 */
public interface RecognizerListener {

	public void onVolumeChanged(int volume, byte[] data);

	public void onBeginOfSpeech();

	public void onEndOfSpeech();

	public void onResult(RecognizerResult result, boolean isLast);

	public void onError(SpeechError error);

	public void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
