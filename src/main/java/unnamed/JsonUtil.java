/*
 * Serializes any object to JSON through one shared Gson, which may be used from any thread.
 */
package unnamed;

import com.google.gson.Gson;

public class JsonUtil {

	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
