/*
 * Front for one MscRecognizer at a time, all of them on one HandlerThread made in the constructor:
 * start swaps in a new recognizer, while writeAudio, stop, cancel and getVersion go to whichever
 * is current.
 */
package unnamed;

import android.content.Context;
import android.os.HandlerThread;

import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.param.HashParam;

/**
 * 识别引擎：在自己的HandlerThread上运行MscRecognizer。
 */
public class RecognizerEngine {

	private final Context context;
	private final HandlerThread thread;
	private HashParam params = new HashParam();
	// the current session's recognizer: MscRecognizer is written for one session
	private volatile MscRecognizer recognizer;

	public RecognizerEngine(Context context) {
		this.context = context;
		thread = new HandlerThread("RecognizerEngine");
		thread.start();
		// A recognizer exists from the start, so isRunning, writeAudio and stop work before the
		// first start.
		recognizer = new MscRecognizer(context, params, thread);
	}

	public void setParameter(HashParam params) {
		// Takes effect at the next start; a running session keeps the params it was built with.
		this.params = params;
	}

	/**
	 * Each session gets its own MscRecognizer with that session's params; one still running is
	 * canceled first.
	 */
	public int start(RecognizerListener listener) {
		if (recognizer.isRunning()) {
			// From a caller thread, cancel posts the old session's end to the front of the shared
			// queue, ahead of the new session's first message.
			recognizer.cancel(false);
		}
		recognizer = new MscRecognizer(context, params, thread);
		recognizer.setListener(listener);
		recognizer.start();
		return 0;
	}

	public boolean isRunning() {
		return recognizer.isRunning();
	}

	/**
	 * Written audio reaches the recognizer as recorded audio does.
	 */
	public int writeAudio(byte[] buffer, int offset, int length) {
		recognizer.onAudioData(buffer, offset, length);
		return 0;
	}

	/**
	 * Stops listening and asks for the last result.
	 */
	public void stop() {
		recognizer.stopListening(true);
	}

	/**
	 * Ends the session without the last result.
	 */
	public void cancel() {
		recognizer.cancel(false);
	}

	public boolean release() {
		recognizer.cancel(false);
		// quitSafely lets messages already due, such as a posted end, run before the thread stops.
		thread.quitSafely();
		return true;
	}

	public String getVersion(String params) {
		return recognizer.getIsrVersion(params);
	}
}
