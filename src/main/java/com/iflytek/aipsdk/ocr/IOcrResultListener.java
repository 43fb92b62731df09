/*
 * OcrHandler sends result and error messages here alike, with the code from arg2.
 */
package com.iflytek.aipsdk.ocr;

/**
 * Receives the recognized text, or an error text, with its status code.
 */
public interface IOcrResultListener {

	public void onOcrResult(String result, int what);

}
