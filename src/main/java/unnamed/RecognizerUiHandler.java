/*
 * Delivers a recognizer's init outcome on the looper the handler is built with, so the init
 * listener runs on that looper's thread rather than on the thread that sent the message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.aipsdk.asr.SpeechRecognizer;

/**
 * Runs SpeechRecognizer's UI messages on the given looper: what 0 reports the init code in arg1
 * to its init listener.
 */
public class RecognizerUiHandler extends Handler {

	final SpeechRecognizer recognizer;

	public RecognizerUiHandler(SpeechRecognizer recognizer, Looper looper) {
		super(looper);
		this.recognizer = recognizer;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other code are ignored, and a recognizer without an init listener
		// drops the init code.
		if (0 == msg.what && null != recognizer.mInitListener) {
			recognizer.mInitListener.onInit(msg.arg1);
		}
	}
}
