/*
 * Runs the whole photo request under Robolectric: a webcam call from the game starts
 * WebcamActivity, the test answers its camera or gallery request, then checks the saved file's
 * format and size and the single callback recorded by ShadowGameHelper.
 */
package com.game.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebcamActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameActivity game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The recorded calls are static and outlive a test, so each test starts from an empty
		// list.
		ShadowGameHelper.calls.clear();
	}

	/** Asks for a photo as the scripts do, launches the WebcamActivity the game starts and answers its request. */
	private String photo(String name, int mode, String requestAction, int resultCode, Intent data) {
		String path = new File(folder.getRoot(), name).getPath();
		GameHelper.sdkCallFunc("webcam", path, mode, 0, "onPhoto");
		// Robolectric only records the started intent; building WebcamActivity from it runs
		// onCreate, which makes the request checked next.
		WebcamActivity webcam = Robolectric.buildActivity(WebcamActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		Intent request = shadowOf(webcam).getNextStartedActivityForResult().intent;
		assertEquals(requestAction, request.getAction());
		shadowOf(webcam).receiveResult(request, resultCode, data);
		// The activity must finish whether or not the result saved a file.
		assertTrue(webcam.isFinishing());
		return path;
	}

	private static Bitmap image() {
		return Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
	}

	private static void assertImage(String path, int firstByte) throws Exception {
		try (FileInputStream in = new FileInputStream(path)) {
			// The first byte tells the format: 0x89 opens a PNG file and 0xFF a JPEG file.
			assertEquals(firstByte, in.read());
		}
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(30, saved.getWidth());
		assertEquals(20, saved.getHeight());
		assertEquals(asList("onPhoto 1 " + path), ShadowGameHelper.calls);
	}

	@Test
	public void cameraPhotoIsSavedAsPng() throws Exception {
		String path = photo("photo.png", 1, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent().putExtra("data", image()));
		assertImage(path, 0x89);
	}

	@Test
	public void galleryImageIsSavedAsJpeg() throws Exception {
		// The picked file is PNG yet the output is JPEG, so the format follows the request and not
		// the source image.
		File picked = folder.newFile("picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			image().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String path = photo("photo.jpg", 4, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertImage(path, 0xff);
	}

	@Test
	public void cancelWritesNothingAndReportsFailure() {
		String path = photo("photo.png", 1, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null);
		assertFalse(new File(path).exists());
		// The failure callback passes an empty path, which leaves a trailing space after the code.
		assertEquals(asList("onPhoto 0 "), ShadowGameHelper.calls);
	}
}
