package com.iflytek.aipsdk.translate;

/**
 * Receives translation output from the background translate task.
 */
public interface ILocalTransListener {

	/**
	 * translation result callback
	 * @param result
	 * @param isfinish
	 */
	public void onLocalTranslateResult(String result, int isfinish);

}
