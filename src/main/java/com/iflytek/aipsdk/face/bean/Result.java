/*
 * Holds the return code and face list; setFaces stores the given list reference as it is.
 */
package com.iflytek.aipsdk.face.bean;

import java.util.List;

/**
 * Result of a detect or track call, one int[49] per face; the field names are the JSON keys.
 */
public class Result {

	private int rc;
	private List<int[]> faces;

	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setFaces(List<int[]> faces) {
		this.faces = faces;
	}
}
