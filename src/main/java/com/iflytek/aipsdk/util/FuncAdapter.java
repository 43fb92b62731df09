/*
 * Requests and abandons transient audio focus through the system AudioManager; the same listener
 * object must be passed to both calls, since the manager matches the focus holder by that
 * listener.
 */
package com.iflytek.aipsdk.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 播放时的音频焦点管理
 */
public class FuncAdapter {

	/**
	 * Takes the audio focus of the stream for the listener; with no listener nothing is taken.
	 */
	public static boolean Lock(Context context, int streamType, AudioManager.OnAudioFocusChangeListener listener) {
		if (null == context || null == listener) {
			return false;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// AUDIOFOCUS_GAIN_TRANSIENT asks for focus for a short time; the result is true only when
		// the request is granted at once.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(listener, streamType,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	/**
	 * Gives back the focus that Lock took for the listener.
	 */
	public static boolean UnLock(Context context, int streamType, AudioManager.OnAudioFocusChangeListener listener) {
		if (null == context || null == listener) {
			return false;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Abandoning also stops focus changes from reaching this listener.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(listener);
	}
}
