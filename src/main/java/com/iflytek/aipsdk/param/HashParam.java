/*
 * Ordered, synchronized string map of engine parameters, filled from a comma-separated key=value
 * string and written back as one; typed getters parse values and fall back to defaults.
 */
package com.iflytek.aipsdk.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 参数表：以 key=value 形式保存参数，多个参数用逗号分隔，如 "a=1,b=x"。
 */
public class HashParam {

	/**
	 * LinkedHashMap keeps insertion order, so toString lists keys in the order first put; putting
	 * an existing key again keeps its place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * Adds every key=value pair of a comma-separated list; a pair without '=' is skipped, and the
	 * value is everything after the first '='.
	 */
	public synchronized void putMultiParam(String multiParam) {
		if (null == multiParam || multiParam.isEmpty()) {
			return;
		}
		for (String pair : multiParam.split(",")) {
			// For "a=1=2" the key is a and the value 1=2; "=x" has index 0 and is skipped, as is a
			// pair with no '='.
			int index = pair.indexOf('=');
			if (index > 0) {
				params.put(pair.substring(0, index), pair.substring(index + 1));
			}
		}
	}

	public synchronized void putParam(String key, String value) {
		params.put(key, value);
	}

	public synchronized void removeParam(String key) {
		params.remove(key);
	}

	public synchronized String getString(String key) {
		return params.get(key);
	}

	public String getString(String key, String defaultValue) {
		String value = getString(key);
		return null == value ? defaultValue : value;
	}

	public int getInt(String key, int defaultValue) {
		try {
			// A missing key gives parseInt a null, which throws NumberFormatException, so both
			// missing and non-numeric values return the default.
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key);
		// A present value other than true, in any case, parses as false, not as the default.
		return null == value ? defaultValue : Boolean.parseBoolean(value);
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
