/*
 * Carries the crop and output settings handed to PhotoUtils. The defaults are cropping on, a 1:1
 * aspect ratio, 300 by 300 output and JPEG format, and each instance gets its own file Uris when
 * it is created.
 */
package com.elralio.framework.photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class PhotoParams {

	public static final String CROP_TYPE = "image/*";
	public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();
	public static final int DEFAULT_OUTPUT = 300;
	public static final int DEFAULT_ASPECT = 1;

	/** 设置是否裁剪 */
	public String crop = "true";

	/** 设置裁剪类型 */
	public String type = CROP_TYPE;

	/**
	 * uri and outputUri come from two separate buildUri calls. Both point into the Crops folder as
	 * <millis>.jpg, so they match when both calls fall in the same millisecond.
	 */
	public Uri uri = buildUri();

	/** 裁剪输出路径 */
	public Uri outputUri = buildUri();

	/** 是否保持比例 */
	public boolean scale = true;

	/** 是否返回 */
	public boolean returnData = true;

	/** 是否关闭脸部识别 */
	public boolean noFaceDetection = true;

	/** 是否往上扩张 */
	public boolean scaleUpIfNeeded = true;

	/** 保存类型 */
	public String outputFormat = OUTPUT_FORMAT;

	/** 宽高比例 */
	public int aspectX = DEFAULT_ASPECT;
	public int aspectY = DEFAULT_ASPECT;

	/** 裁剪大小 */
	public int outputX = DEFAULT_OUTPUT;
	public int outputY = DEFAULT_OUTPUT;

	/**
	 * Only the Crops folder is created, one level deep under external storage. The image file
	 * itself is not created here; only its Uri is returned.
	 */
	private Uri buildUri() {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "Crops");
		if (!dir.exists()) {
			dir.mkdir();
		}
		File outFile = new File(dir, System.currentTimeMillis() + ".jpg");
		return Uri.fromFile(outFile);
	}

}
