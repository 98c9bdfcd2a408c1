/*
 * Starts the camera or a content picker for an image. On the matching activity result it decodes
 * the image, optionally centre-crops and scales it, writes it to params.outputUri, and hands the
 * bitmap and file to the listener. takePicture or selectPicture must run before onActivityResult,
 * because they store the PhotoParams that it reads.
 */
package com.elralio.framework.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照或从相册选图，按PhotoParams裁剪后保存到outputUri
 */
public class PhotoUtils {

	public static final int REQUEST_TAKE_PHOTO = 0x0701;
	public static final int REQUEST_SELECT_PHOTO = 0x0702;

	public interface OnPhotoResultListener {
		void onPhotoResult(Bitmap bitmap, File file);
	}

	private final Activity activity;
	private PhotoParams params = new PhotoParams();
	private OnPhotoResultListener listener;

	public PhotoUtils(Activity activity) {
		this.activity = activity;
	}

	public void setOnPhotoResultListener(OnPhotoResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The camera is told to write the full image to params.uri, which onActivityResult later
	 * decodes from.
	 */
	public void takePicture(Activity activity, PhotoParams params) {
		this.params = params;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public void selectPicture(Activity activity, PhotoParams params) {
		this.params = params;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(params.type);
		activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and unrelated request codes return early, so a host can forward all of
		// its results here.
		if (resultCode != Activity.RESULT_OK
				|| (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_SELECT_PHOTO)) {
			return;
		}
		try {
			Bitmap source;
			if (requestCode == REQUEST_TAKE_PHOTO) {
				// A camera given EXTRA_OUTPUT writes to that location, so the image is read back
				// from params.uri's path rather than from the intent.
				source = BitmapFactory.decodeFile(params.uri.getPath());
			} else {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				source = BitmapFactory.decodeStream(in);
				in.close();
			}
			// An image that cannot be decoded ends here without any listener call.
			if (source == null) {
				return;
			}
			// crop is compared with the string true, so any other value, including null, keeps the
			// full image.
			Bitmap bitmap = "true".equals(params.crop) ? crop(source) : source;
			File file = new File(params.outputUri.getPath());
			FileOutputStream out = new FileOutputStream(file);
			// outputFormat must name a Bitmap.CompressFormat constant such as JPEG or PNG, or
			// valueOf throws into the catch below; quality is fixed at 90.
			bitmap.compress(Bitmap.CompressFormat.valueOf(params.outputFormat), 90, out);
			out.close();
			if (listener != null) {
				listener.onPhotoResult(bitmap, file);
			}
		} catch (Exception e) {
			// Failures are only printed, so the listener never hears of them.
			e.printStackTrace();
		}
	}

	/**
	 * 居中裁剪为aspectX:aspectY，缩放到outputX*outputY
	 */
	private Bitmap crop(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		// Finds the largest window with the target ratio: 4000x3000 at 1:1 gives
		// cw=min(4000,3000)=3000 and ch=min(3000,4000)=3000, cut from x=500, y=0.
		int cw = Math.min(w, h * params.aspectX / params.aspectY);
		int ch = Math.min(h, w * params.aspectY / params.aspectX);
		// Sizes are floored at 1 because createBitmap rejects a zero width or height.
		Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
		return params.scale ? Bitmap.createScaledBitmap(cut, params.outputX, params.outputY, true) : cut;
	}
}
