/*
 * Reads a whole file into memory in one call; any failure, a missing file included, is logged and
 * becomes null, so callers must check for null.
 */
package com.iflytek.aipsdk.util;

import com.iflytek.util.Logs;

import java.io.File;
import java.nio.file.Files;

public class FileUtil {

	/**
	 * Returns the whole file, or null when it cannot be read.
	 */
	public static byte[] readFile(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][FileUtil][readFile] " + "e=" + e);
			return null;
		}
	}
}
