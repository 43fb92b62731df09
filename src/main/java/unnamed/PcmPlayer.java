/*
 * Holds the playback settings and state shared with a PcmPlayThread: play starts one thread per
 * queue, while pause, resume and stop only change the volatile state field. The thread's reports
 * reach the listener through handler on the main looper. checkState builds one streaming
 * AudioTrack the first time it is needed, sized for 40 ms writes.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.aipsdk.util.SpeechError;

/**
 * Plays 16-bit mono PCM from a PcmQueue on a PcmPlayThread. state is 1 buffering, 2 playing, 3
 * paused, 4 stopped; the thread reports through handler, on the main looper, to the listener.
 */
public class PcmPlayer {

	public interface PcmPlayerListener {

		void onError(SpeechError error);

		/**
		 * The queue ran out of audio before its end mark.
		 */
		void onPaused();

		/**
		 * Audio arrived again after onPaused.
		 */
		void onResume();

		void onProgress(int chunkSize, int position);

		void onCompleted();
	}

	// 40 ms of audio per write
	private static final int WRITES_PER_SECOND = 25;

	final boolean audioFocus;
	final Context lockTarget;
	final int lockKey;
	final int sampleRate;
	volatile int state = 4;
	volatile PcmQueue queue = null;
	volatile AudioTrack audioTrack = null;
	volatile byte[] lastValue = null;
	int chunkSize = 0;
	/**
	 * play starts a new thread only while this is null.
	 */
	volatile PcmPlayThread thread = null;
	private volatile PcmPlayerListener listener = null;

	final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Focus losses have negative codes, transient ones included, and all of them pause;
			// only a full AUDIOFOCUS_GAIN resumes.
			if (focusChange < 0) {
				pause();
			} else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
				resume();
			}
		}
	};

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The listener is read once, so one message goes to a single listener; with no
			// listener, messages are dropped.
			PcmPlayerListener current = listener;
			if (null == current) {
				return;
			}
			switch (msg.what) {
				case 0:
					current.onError((SpeechError) msg.obj);
					break;
				case 1:
					current.onPaused();
					break;
				case 2:
					current.onResume();
					break;
				case 3:
					current.onProgress(msg.arg1, msg.arg2);
					break;
				case 4:
					current.onCompleted();
					break;
			}
		}
	};

	/**
	 * With audioFocus, the stream's focus is held while playing.
	 */
	public PcmPlayer(Context context, int streamType, int sampleRate, boolean audioFocus) {
		// lockTarget and lockKey are the focus context and the stream type; the stream type also
		// picks the AudioTrack stream.
		this.lockTarget = context;
		this.lockKey = streamType;
		this.sampleRate = sampleRate;
		this.audioFocus = audioFocus;
	}

	/**
	 * Plays the queue from its start; false while another play is running.
	 */
	public synchronized boolean play(PcmQueue queue, PcmPlayerListener listener) {
		if (null != thread) {
			return false;
		}
		this.queue = queue;
		this.listener = listener;
		state = 1;
		thread = new PcmPlayThread(this);
		thread.start();
		return true;
	}

	public boolean pause() {
		// Pause works from buffering or playing, while resume works only from paused and always
		// goes to playing (2), even if the pause came during buffering.
		if (2 != state && 1 != state) {
			return false;
		}
		state = 3;
		return true;
	}

	public boolean resume() {
		if (3 != state) {
			return false;
		}
		state = 2;
		return true;
	}

	public void stop() {
		// Stop works from any state and only sets state 4; the track is not released here.
		state = 4;
	}

	/**
	 * Makes the AudioTrack when there is none.
	 */
	void checkState() {
		if (null == audioTrack) {
			// At 16000 Hz: 16000 * 2 / 25 = 1280 bytes, 40 ms of 16-bit mono, and the track buffer
			// is at least twice that.
			chunkSize = sampleRate * 2 / WRITES_PER_SECOND;
			int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(lockKey, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, chunkSize * 2), AudioTrack.MODE_STREAM);
		}
	}
}
