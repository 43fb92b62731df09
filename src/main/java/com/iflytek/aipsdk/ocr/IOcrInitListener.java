/*
 * OcrHandler delivers this on the Looper thread it was created on.
 */
package com.iflytek.aipsdk.ocr;

/**
 * Notified when the OCR engine is initialized; what carries the status code.
 */
public interface IOcrInitListener {

	public void onOcrInit(int what);

}
