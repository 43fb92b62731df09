/*
 * Turns a resource name into a path the engine can open, copying app assets out to the files
 * directory, since an asset is not a plain file on disk.
 */
package com.iflytek.aipsdk.util;

import android.content.Context;

import com.iflytek.util.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 资源路径工具：把资源名转换为引擎可以打开的文件路径。
 */
public class ResourceUtil {

	/**
	 * Type 0 names an asset of the app: it is copied to the app's files directory and that copy's
	 * path is returned (null when the asset cannot be read). Any other type is already a file
	 * path and is returned as it is.
	 */
	public static String generateResourcePath(Context context, int type, String name) {
		if (0 != type) {
			return name;
		}
		File file = new File(context.getFilesDir(), name);
		// mkdirs lets names with subfolders, such as res/a.bin, land under the files directory.
		file.getParentFile().mkdirs();
		// The copy is made again on every call, overwriting any earlier copy.
		try (InputStream is = context.getAssets().open(name);
				FileOutputStream fos = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
		} catch (Exception e) {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][ResourceUtil][generateResourcePath] " + "e=" + e);
			return null;
		}
		return file.getAbsolutePath();
	}
}
