/*
 * Measures and deletes directory trees recursively. A null or missing file counts as size 0 and is
 * skipped on delete.
 */
package com.elralio.framework.utils;

import java.io.File;
import java.text.DecimalFormat;

public class IoUtils {

	public static long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children) {
				size += getDirSize(f);
			}
		}
		return size;
	}

	/**
	 * 目录大小，如 1.25MB
	 */
	public static String getDirSizeStr(File file) {
		double size = getDirSize(file);
		DecimalFormat df = new DecimalFormat("0.00");
		// Below 1 MiB the size is given in KB, e.g. 512 bytes gives "0.50KB"; 1310720 bytes gives
		// "1.25MB".
		if (size < 1024 * 1024) {
			return df.format(size / 1024) + "KB";
		}
		return df.format(size / 1024 / 1024) + "MB";
	}

	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because File.delete fails on a non-empty directory; listFiles
		// returns null for plain files, so they go straight to delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children) {
				deleteFile(f);
			}
		}
		file.delete();
	}
}
