/*
 * Feeds recorder audio to an AudioHelper: it drops the first filter_audio bytes across chunks,
 * copies the rest into new arrays and posts each to audioHandler as a message with arg1 1, and
 * passes errors to the listener as codes. It reads and writes AudioHelper's fields directly, so
 * filter_audio is state shared with that class.
 */
package unnamed;

import android.os.Message;

import com.iflytek.aipsdk.audio.AudioHelper;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * 音频回调类
 */
public class AudioHelperForwarder implements AudioCallback {
	
	final AudioHelper audioHelper;
	
	public AudioHelperForwarder(AudioHelper audioHelper) {
		this.audioHelper = audioHelper;
	}

	/**
	 * Playback state and completion are ignored; only audio and errors are forwarded.
	 */
	@Override
	public void onPlayingChanged(boolean playing) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onAudioData(byte[] data, int offset, int len) {
		// Null, empty or too-short buffers are dropped before any skip count is touched.
		if (null == data || len <= 0 || data.length < len)
			return;
		
		if (len > 0) {
			byte[] cache = null;
			// skip the first filter_audio bytes before forwarding audio
			if (audioHelper.filter_audio > 0) {
				// A chunk that fits inside the remaining skip count is consumed whole and nothing
				// is sent. For example, with filter_audio at 100, a 60-byte chunk leaves 40.
				if (audioHelper.filter_audio >= len) {
					audioHelper.filter_audio -= len;
				} else {
					// The next 60-byte chunk forwards its last 20 bytes, starting at offset + 40.
					cache = new byte[len - audioHelper.filter_audio];
					System.arraycopy(data, offset + audioHelper.filter_audio, cache, 0, len - audioHelper.filter_audio);
					// Message.obtain takes a pooled message, so each chunk costs only its copied
					// array.
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = cache;
					audioHelper.audioHandler.sendMessage(msg);
					// Once the skip is done, later chunks take the plain copy path.
					audioHelper.filter_audio = 0;
				}
			} else {
				// The handler gets its own array, separate from data once this call returns.
				cache = new byte[len];
				System.arraycopy(data, offset, cache, 0, len);
				Message msg = Message.obtain();
				msg.arg1 = 1;
				msg.obj = cache;
				audioHelper.audioHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onError(SpeechError error) {
		// An error that arrives with no listener set is dropped without a log.
		if (null != audioHelper.listener) {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + audioHelper.TAG + "][onError] " + "onError:" + error.getErrorCode());
			audioHelper.listener.onError(error.getErrorCode());
		}
	}
}
