/*
 * Adapts the photo dialog's result listener to OnSelectPhoto, passing the bitmap and file on
 * unchanged.
 */
package com.elralio.framework;

import android.content.Context;
import android.graphics.Bitmap;

import com.elralio.framework.photo.PhotoUtils;
import com.elralio.framework.photo.SelectPhotoDiaLog;

import java.io.File;

/**
 * 拍照/相册选图对话框，选好的图片交给OnSelectPhoto
 */
public class SelectPhotoDialog extends SelectPhotoDiaLog {

	public interface OnSelectPhoto {
		/**
		 * Receives the Bitmap and File that the photo result delivered.
		 */
		void getSelect(Bitmap bit, File bigFile);
	}

	public SelectPhotoDialog(Context context) {
		super(context);
	}

	public void setOnSelectPhoto(final OnSelectPhoto onSelectPhoto) {
		// The wrapper holds onSelectPhoto and calls it on each photo result.
		setOnPhotoResultListener(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Bitmap bitmap, File file) {
				onSelectPhoto.getSelect(bitmap, file);
			}
		});
	}
}
