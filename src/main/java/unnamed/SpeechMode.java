/*
 * Holds one process-wide mode switch; volatile, so a mode set on one thread is seen by recognizer
 * threads.
 */
package unnamed;

/**
 * 0: byte results through SCYMTSessionBegin, SCYMTAudioWrite and SCYMTGetResult; 1: JSON text
 * results through the Ex calls.
 */
public class SpeechMode {

	private static volatile int mode = 0;

	public static int getMode() {
		return mode;
	}

	public static void setMode(int mode) {
		SpeechMode.mode = mode;
	}
}
