/*
 * Adds no behavior to AudioRecorder; only its type differs.
 */
package unnamed;

/**
 * Recorder whose audio comes from a PCM file; MscRecognizer asks for the last result when it
 * completes.
 */
public class PcmFileRecorder extends AudioRecorder {

	public PcmFileRecorder(int sampleRate, int sampleBit, int audioSource) {
		super(sampleRate, sampleBit, audioSource);
	}
}
