/*
 * For blocks of 100 and 60 bytes, the lengths are 100 and 160.
 */
package unnamed;

/**
 * One block of PCM audio; length is the stream position, in bytes, at the block's end.
 */
class PcmChunk {

	final byte[] data;
	final int length;

	PcmChunk(byte[] data, int length) {
		this.data = data;
		this.length = length;
	}
}
