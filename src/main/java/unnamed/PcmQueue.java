/*
 * Growing list of PCM blocks with a read cursor: add appends under the lock while a reader walks
 * the blocks with next and writeTo. isEnded needs both the end mark and every block read.
 */
package unnamed;

import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * PCM audio waiting to be played, in the blocks that synthesis hands over, with an end mark once
 * all of it has arrived.
 */
public class PcmQueue {

	private final List<PcmChunk> chunks = new ArrayList<PcmChunk>();
	private int index = 0;
	private int total = 0;
	private PcmChunk current = null;
	private volatile boolean ended = false;

	/**
	 * Adds the blocks as onBufferProgress hands them over.
	 */
	public synchronized void add(List<byte[]> audio) {
		for (byte[] data : audio) {
			total += data.length;
			chunks.add(new PcmChunk(data, total));
		}
	}

	/**
	 * Marks that no more audio will be added.
	 */
	public void end() {
		ended = true;
	}

	synchronized void reset() {
		// The blocks stay stored, so playing again from the start needs no new add.
		index = 0;
		current = null;
	}

	synchronized boolean hasData() {
		return index < chunks.size();
	}

	synchronized boolean isEnded() {
		return ended && !hasData();
	}

	/**
	 * Size in bytes of the next block.
	 */
	synchronized int getChunkSize() {
		return hasData() ? chunks.get(index).data.length : 0;
	}

	synchronized PcmChunk next() {
		current = hasData() ? chunks.get(index++) : null;
		return current;
	}

	/**
	 * Writes the block taken by next() to the track, at most size bytes at a time.
	 */
	void writeTo(AudioTrack track, int size) {
		// Not synchronized: it writes the block that next last returned, read once so a concurrent
		// next cannot change it mid-write.
		PcmChunk chunk = current;
		if (null == chunk) {
			return;
		}
		// A 1280-byte block with size 500 is written as 500, 500 and 280 bytes.
		for (int offset = 0; offset < chunk.data.length; offset += size) {
			track.write(chunk.data, offset, Math.min(size, chunk.data.length - offset));
		}
	}
}
