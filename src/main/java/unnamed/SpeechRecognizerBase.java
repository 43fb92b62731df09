/*
 * Keeps the key-value parameters a recognizer uses for its sessions, and lets callers set, clear
 * and read them by key.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.aipsdk.param.HashParam;

/**
 * 识别对象基类：保存每次会话开始时交给引擎的参数。
 */
public abstract class SpeechRecognizerBase {

	protected HashParam mSessionParams = new HashParam();

	/**
	 * An empty value removes the key.
	 */
	public boolean setParameter(String key, String value) {
		// A null or empty key is refused with false and leaves the parameters unchanged.
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		if (TextUtils.isEmpty(value)) {
			mSessionParams.removeParam(key);
		} else {
			mSessionParams.putParam(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return mSessionParams.getString(key);
	}
}
