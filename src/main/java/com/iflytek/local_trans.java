/*
 * Declares native methods of the local_trans library, which the static initializer loads once when
 * this class is first initialized.
 */
package com.iflytek;

public class local_trans {

	static {
		System.loadLibrary("local_trans");
	}

	/**
	 * get the ITR version
	 */
	public native String SCYMTGetItrVersion();
	
	public native int Init(String configPath, String dictPath);
	public native int Fini();
	public native int sng_check(String Param);
	public native String translate(String text, String param, int[] ret);

}
