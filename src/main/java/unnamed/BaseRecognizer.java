/*
 * Base for recognizers that run on a HandlerThread's looper: subclasses act on messages in
 * processMessage, and a session ends once through endSession, either after the queue drains
 * (finish) or at once (exit, cancel). The running flag makes any later end do nothing, and a
 * SpeechError thrown while processing ends the session with that error.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * Runs one session at a time on the given HandlerThread. Every message goes to processMessage;
 * message 7 is the session timeout and 9 the end of speech, sent speechTimeout ms after start.
 */
public abstract class BaseRecognizer extends Handler {

	// ends the session once the messages queued before it are processed
	private static final int MSG_END = 21;
	// reported when processing fails with anything but a SpeechError
	private static final int ERROR_UNKNOWN = 20999;
	// message 7 comes this long after the last refresh
	private static final int SESSION_TIMEOUT = 20000;

	protected Context context;
	/**
	 * volatile so a params object set from one thread is seen by whichever thread starts the
	 * session.
	 */
	private volatile HashParam params = new HashParam();
	private volatile RecordState status = RecordState.idle;
	private volatile boolean running = false;

	protected volatile boolean canceled = false;
	/**
	 * Time of the last refreshTimeout in elapsedRealtime milliseconds, which keep counting through
	 * deep sleep.
	 */
	protected long lastResultTime = 0;
	/**
	 * At 0 or less no message 9 is sent; a subclass may change it in parseParams, which runs
	 * before the check.
	 */
	protected int speechTimeout = 60000;
	protected int defaultSampleRate = 16000;

	public BaseRecognizer(Context context, HandlerThread thread) {
		super(thread.getLooper());
		this.context = context;
	}

	public void setParams(HashParam params) {
		// A null resets to an empty table, so getParams never returns null.
		this.params = null == params ? new HashParam() : params;
	}

	public HashParam getParams() {
		return params;
	}

	/**
	 * Reads this class's settings; subclasses read theirs, then call this.
	 */
	protected void parseParams() {
	}

	protected void resetState() {
		canceled = false;
		status = RecordState.idle;
	}

	/**
	 * Begins a session with message 0.
	 */
	public void start() {
		// State is reset and params read before running is set and messages are queued, so
		// processMessage sees this session's settings.
		resetState();
		parseParams();
		running = true;
		sendMsg(0, MessagePriority.normal, false, 0);
		if (speechTimeout > 0) {
			sendMsg(9, MessagePriority.normal, false, speechTimeout);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// MSG_END bypasses processMessage, so a subclass cannot swallow it.
		if (MSG_END == msg.what) {
			endSession((SpeechError) msg.obj);
			return;
		}
		try {
			processMessage(msg);
		} catch (Throwable t) {
			// subclasses rethrow a SpeechError unchecked
			if (t instanceof SpeechError) {
				onMessageError((SpeechError) t);
				// ends the session quietly where onMessageError did not end it
				exit(null);
			} else {
				// Any other throwable, a RuntimeException or an Error, is logged and ends the
				// session with the generic error.
				Logs.e(t);
				exit(new SpeechError(ERROR_UNKNOWN));
			}
		}
	}

	/**
	 * Subclasses handle their messages here, 7 and 9 included.
	 */
	protected void processMessage(Message msg) {
	}

	protected void onMessageError(SpeechError e) {
		exit(e);
	}

	/**
	 * A true clear removes queued messages of the same what first. max goes to the front of the
	 * queue unless delayed.
	 */
	public void sendMsg(int what, MessagePriority priority, boolean clear, int delay) {
		postMsg(obtainMessage(what), priority, clear, delay);
	}

	public void sendEmptyMsg(int what) {
		sendMsg(what, MessagePriority.normal, false, 0);
	}

	public void postMsg(Message msg, MessagePriority priority, boolean clear, int delay) {
		if (clear) {
			removeMessages(msg.what);
		}
		// A delayed max message is queued by time like any other; the front of the queue applies
		// only to immediate sends.
		if (MessagePriority.max == priority && delay <= 0) {
			sendMessageAtFrontOfQueue(msg);
		} else {
			sendMessageDelayed(msg, delay);
		}
	}

	public void pushMsg(Message msg) {
		postMsg(msg, MessagePriority.normal, false, 0);
	}

	public boolean isRunning() {
		return running;
	}

	public RecordState getStatus() {
		return status;
	}

	public void setStatus(RecordState status) {
		this.status = status;
	}

	/**
	 * Pushes the session timeout (message 7) back.
	 */
	public void refreshTimeout() {
		// Each call drops the pending 7, so the timeout fires 20 s after the latest call; calls at
		// 0 s and 15 s give a timeout at 35 s.
		lastResultTime = SystemClock.elapsedRealtime();
		sendMsg(7, MessagePriority.normal, true, SESSION_TIMEOUT);
	}

	/**
	 * Ends the session after the messages already queued.
	 */
	public void finish() {
		sendMsg(MSG_END, MessagePriority.normal, false, 0);
	}

	/**
	 * Ends the session now, dropping queued messages.
	 */
	public void exit(SpeechError error) {
		// with no session running there is nothing to end, and a queued end would end the next one
		if (!running) {
			return;
		}
		// Drops every pending message of this handler, 7, 9 and MSG_END included, so nothing
		// queued before the exit runs after it.
		removeCallbacksAndMessages(null);
		// On the looper thread the session ends at once; from any other thread the end is posted
		// to the front of the queue so it runs next.
		if (Looper.myLooper() == getLooper()) {
			endSession(error);
		} else {
			postMsg(obtainMessage(MSG_END, error), MessagePriority.max, false, 0);
		}
	}

	public void cancel(boolean processing) {
		// Set before exit so a subclass's onSessionEnd sees the cancel; resetState clears it at
		// the next start.
		canceled = true;
		exit(null);
	}

	private void endSession(SpeechError error) {
		if (!running) {
			return;
		}
		// The timeouts are removed here too, since finish leaves them queued.
		removeMessages(7);
		removeMessages(9);
		// cleared first, so a session that the listener starts from onSessionEnd keeps running
		running = false;
		onSessionEnd(error);
	}

	/**
	 * Called once when a session ends; subclasses call this.
	 */
	protected void onSessionEnd(SpeechError error) {
		status = RecordState.exited;
	}

	public abstract String getSessionId();
}
