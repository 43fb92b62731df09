/*
 * Runs a PcmPlayer's playback loop on its own thread, reading and writing the player's fields
 * directly. It takes a FuncAdapter lock, passing the focus listener only when audioFocus is set,
 * and resets the queue. It then loops on the shared integer state: states 2 and 1 feed queued PCM
 * into the AudioTrack, 3 pauses the track, and 4 ends the loop. Changes are reported to the
 * handler as message 0 (error), 1 (paused), 2 (resumed), 3 (progress) and 4 (finished). The
 * finally block releases the track if present, unlocks, sets state 4 and clears player.thread and
 * MscSynthesizer.isRunning.
 */
package unnamed;

import android.media.AudioTrack;
import android.os.Message;

import com.iflytek.aipsdk.util.FuncAdapter;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

class PcmPlayThread extends Thread {

	final PcmPlayer player;

	PcmPlayThread(PcmPlayer player) {

		this.player = player;
	}

	@Override
	public void run() {

		try {

			Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "PcmPlayer" + "][run] " + "start player");
			Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "PcmPlayer" + "][run] " + "mAudioFocus= "
					+ player.audioFocus);

			if (player.audioFocus) {

				FuncAdapter.Lock(player.lockTarget, player.lockKey, player.focusListener);

			} else {

				FuncAdapter.Lock(player.lockTarget, player.lockKey, null);
			}

			player.queue.reset();

			// A stop (4) or hold (3) that was set before the thread started is kept; otherwise
			// playback begins in state 2.
			if (player.state != 4 && player.state != 3) {

				player.state = 2;
			}

			// state 4 ends playback, 3 holds it, 2 and 1 feed the track from the queue
			while (player.state != 4) {

				player.checkState();

				if (2 == player.state || 1 == player.state) {

					if (player.queue.hasData()) {

						if (player.state == 1) {

							player.state = 2;
							Message.obtain(player.handler, 2).sendToTarget();
						}

						final int len = player.queue.getChunkSize();
						final PcmChunk chunk = player.queue.next();
						if (null != chunk) {

							player.lastValue = chunk.data;
							// Message 3 carries the queue's chunk size as arg1 and the chunk's
							// length as arg2.
							Message.obtain(player.handler, 3, len, chunk.length)
									.sendToTarget();
						}
						if (player.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {

							player.audioTrack.play();
						}

						player.queue.writeTo(player.audioTrack, player.chunkSize);

					} else if (player.queue.isEnded()) {

						Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "PcmPlayer" + "][run] " + "play stoped");
						player.state = 4;
						Message.obtain(player.handler, 4).sendToTarget();

						break;

					} else {

						if (player.state == 2) {

							Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "PcmPlayer" + "][run] "
									+ "play onpaused!");
							// When the queue is drained but not ended, the state drops from 2 to 1
							// and message 1 is sent once. The next data moves it back to 2 with
							// message 2.
							player.state = 1;
							Message.obtain(player.handler, 1).sendToTarget();
						}

						sleep(5);
					}

				} else if (3 == player.state) {

					if (AudioTrack.PLAYSTATE_PAUSED != player.audioTrack.getPlayState()) {

						player.audioTrack.pause();
					}
					sleep(5);
				}
			}

			if (null != player.audioTrack) {

				player.audioTrack.stop();
			}

		} catch (Exception e) {

			Logs.e(e);
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "PcmPlayer" + "][run] " + " onError:"
					+ 20011);
			Message.obtain(player.handler, 0, new SpeechError(20011))
					.sendToTarget();
		} finally {

			MscSynthesizer.isRunning = false;
			player.state = 4;
			if (player.audioTrack != null) {

				player.audioTrack.release();
				player.audioTrack = null;
			}

			if (player.audioFocus) {

				FuncAdapter.UnLock(player.lockTarget, player.lockKey, player.focusListener);

			} else {

				FuncAdapter.UnLock(player.lockTarget, player.lockKey, null);
			}
			player.thread = null;
		}
	}
}
