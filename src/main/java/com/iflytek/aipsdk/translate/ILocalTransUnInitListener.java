package com.iflytek.aipsdk.translate;

/**
 * Notified about engine uninitialization; what carries a status code.
 */
public interface ILocalTransUnInitListener {

	/**
	 * engine uninitialize callback
	 * @param what
	 */
	public void onLocalTranslateUnInit(int what);

}
