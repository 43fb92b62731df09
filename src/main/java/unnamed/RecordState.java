/*
 * Lists the four states a recording session can be in.
 */
package unnamed;

public enum RecordState {
	idle, recording, waitresult, exited
}
