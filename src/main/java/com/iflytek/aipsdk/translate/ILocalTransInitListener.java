package com.iflytek.aipsdk.translate;

/**
 * Notified about engine initialization; what carries a status code.
 */
public interface ILocalTransInitListener {

	/**
	 * engine initialization callback
	 * @param what
	 */
	public void onLocalTranslateInit(int what);

}
