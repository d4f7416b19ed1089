/*
 * Runs as a short-lived activity started by startService with four extras. It asks the camera or
 * the gallery for an image, decodes the answer, writes it to the given path and reports the
 * outcome to GameHelper.callLuaFunction before finishing. Any action other than "TakePhoto" picks
 * from the gallery.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a photo from the camera or the gallery, saves it to a file and reports back to the script
 * function named by the callback: (callback, 1, path) when saved, (callback, 0, "") otherwise.
 */
public class WebcamActivity extends Activity {
	private static final int REQUEST_IMAGE = 1;

	public static void startService(Activity activity, String action, String path, String callback, String format) {
		activity.startActivity(new Intent(activity, WebcamActivity.class).putExtra("action", action)
				.putExtra("path", path).putExtra("callback", callback).putExtra("format", format));
	}

	private boolean isTakePhoto() {
		return "TakePhoto".equals(getIntent().getStringExtra("action"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity already has its request pending, so only the first creation sends
		// one.
		if (savedInstanceState == null) {
			Intent request = isTakePhoto() ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(request, REQUEST_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = getIntent().getStringExtra("path");
		String callback = getIntent().getStringExtra("callback");
		if (resultCode == RESULT_OK && data != null && save(data, path)) {
			GameHelper.callLuaFunction(callback, 1, path);
		} else {
			GameHelper.callLuaFunction(callback, 0, "");
		}
		// Finishes on success and failure alike, so each request gets exactly one callback.
		finish();
	}

	private boolean save(Intent data, String path) {
		Bitmap bitmap;
		if (isTakePhoto()) {
			// The camera answers with a bitmap in the "data" extra rather than with a URI.
			bitmap = data.getParcelableExtra("data");
		} else if (data.getData() == null) {
			return false;
		} else {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				return false;
			}
		}
		if (bitmap == null) {
			return false;
		}
		// Any format other than "jpg", including a missing one, saves as PNG.
		Bitmap.CompressFormat format = "jpg".equals(getIntent().getStringExtra("format"))
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		try (OutputStream out = new FileOutputStream(path)) {
			// Quality 100 applies to JPEG; PNG is lossless and ignores it.
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}
