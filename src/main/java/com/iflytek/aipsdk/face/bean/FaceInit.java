/*
 * Setters fill the return code and the handle arrays; with no getters, the fields are read only by
 * reflection, as a JSON serializer does.
 */
package com.iflytek.aipsdk.face.bean;

/**
 * Result of FaceHelper.init; the field names are the JSON keys.
 */
public class FaceInit {

	private int rc;
	private long[] detectHandles;
	private long[] trackHandles;

	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setDetectHandles(long[] detectHandles) {
		this.detectHandles = detectHandles;
	}

	public void setTrackHandles(long[] trackHandles) {
		this.trackHandles = trackHandles;
	}
}
