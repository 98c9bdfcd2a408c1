/*
 * Hands out, through one shared instance, the app's image cache folder inside the context's cache
 * directory.
 */
package com.elralio.framework.core.util;

import com.elralio.framework.core.KsfcFramework;

import java.io.File;

/**
 * 应用文件目录管理
 */
public class KsfcFileManager {

	private static KsfcFileManager INSTANCE = new KsfcFileManager();

	public static KsfcFileManager getInstance() {
		return INSTANCE;
	}

	public File getImageCacheDir() {
		File dir = new File(KsfcFramework.getContext().getCacheDir(), "images");
		// Creates the folder on first use; later calls find it already there and return the same
		// path.
		dir.mkdirs();
		return dir;
	}
}
