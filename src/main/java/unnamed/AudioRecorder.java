/*
 * Opens an AudioRecord, then a background thread reads fixed 40 ms blocks and hands each to an
 * AudioCallback until the volatile recording flag goes false. Start and stop are synchronized on
 * the recorder, while the thread reads only the flag and its own AudioRecord reference, so a stop
 * from any thread ends the loop after the current read.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * 录音机：在自己的线程上从AudioRecord读取音频，每读到一块交给回调。
 */
public class AudioRecorder {

	// recording could not start or a read failed
	private static final int ERROR_RECORD = 20006;
	// one block is 40 ms of audio
	private static final int BLOCKS_PER_SECOND = 25;

	private final int sampleRate;
	private final int sampleBit;
	private final int audioSource;
	private AudioRecord record = null;
	private volatile boolean recording = false;

	public AudioRecorder(int sampleRate, int sampleBit, int audioSource) {
		this.sampleRate = sampleRate;
		this.sampleBit = sampleBit;
		this.audioSource = audioSource;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public synchronized void startRecording(final AudioCallback callback) throws SpeechError {
		int format = 8 == sampleBit ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		// At 16000 Hz and 16 bits: 16000 * 16 / 8 / 25 = 1280 bytes per block.
		final int blockSize = sampleRate * sampleBit / 8 / BLOCKS_PER_SECOND;
		int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, format);
		try {
			record = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, format,
					Math.max(minSize, blockSize * 4));
			if (AudioRecord.STATE_INITIALIZED != record.getState()) {
				throw new SpeechError(ERROR_RECORD);
			}
			record.startRecording();
			if (AudioRecord.RECORDSTATE_RECORDING != record.getRecordingState()) {
				throw new SpeechError(ERROR_RECORD);
			}
		} catch (SpeechError e) {
			release();
			throw e;
		} catch (Exception e) {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][AudioRecorder][startRecording] " + "e=" + e);
			release();
			throw new SpeechError(ERROR_RECORD);
		}
		recording = true;
		// The thread keeps its own reference because release sets record to null.
		final AudioRecord current = record;
		new Thread("AudioRecorder") {
			@Override
			public void run() {
				// One buffer is reused for every read, so a callback must copy the data before
				// returning, as AudioHelperForwarder does.
				byte[] buffer = new byte[blockSize];
				while (recording) {
					int count = current.read(buffer, 0, buffer.length);
					if (count < 0) {
						// A failed read caused by a stop is not reported as an error.
						if (recording) {
							callback.onError(new SpeechError(ERROR_RECORD));
						}
						break;
					}
					if (count > 0 && recording) {
						callback.onAudioData(buffer, 0, count);
					}
				}
			}
		}.start();
	}

	/**
	 * Stops the reading thread; release also frees the AudioRecord.
	 */
	public synchronized void stopRecording(boolean release) {
		recording = false;
		if (null != record) {
			try {
				record.stop();
			} catch (Exception e) {
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][AudioRecorder][stopRecording] " + "e=" + e);
			}
			if (release) {
				release();
			}
		}
	}

	private void release() {
		if (null != record) {
			record.release();
			record = null;
		}
	}
}
