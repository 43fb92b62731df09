/*
 * Translate hands this listener to a TranslateTask on a new thread.
 */
package com.iflytek.aipsdk.translate;

/**
 * Receives the online translation result and its status code.
 */
public interface ITranslateListener {

	public void onResult(String result, int errorCode);

}
