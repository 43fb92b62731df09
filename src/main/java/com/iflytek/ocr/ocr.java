/*
 * Declares native OCR entry points; loadLibrary throws UnsatisfiedLinkError on first use of the
 * class if the ocr library cannot be loaded.
 */
package com.iflytek.ocr;

/**
 * JNI bridge to the OCR engine; loads the native ocr library when the class is first used.
 */
public class ocr {

	static {
		System.loadLibrary("ocr");
	}

	public native int OCRInitialize(String home_dir, String param, int retry);

	public native int QOCREX(String param, String tag, byte[] image, int imagelen, byte[] text, int[] textlen);

	public native int OCRUninitialize();

}
