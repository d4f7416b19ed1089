// Stand-in for Android's launcher and the game's scripts, which are not part of this project:
// starts GameActivity under Robolectric, then plays the scripts' calls from standard input (README).
package com.game.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.SecureRandom;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class Play {
	private Application app;
	private Activity waiting;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Play.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The device's own state: an ANDROID_ID, and as data storage the host disk with the app's files.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new SecureRandom().nextLong()));
		File files = app.getFilesDir();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks(files.getTotalSpace()),
				blocks(files.getFreeSpace()), blocks(files.getUsableSpace()));
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("sdkCallFunc") || words[0].equals("callFunc")) {
				String name = arg(words, 1);
				int arg2 = words.length > 3 ? Integer.parseInt(words[3]) : 0;
				float arg3 = words.length > 4 ? Float.parseFloat(words[4]) : 0;
				Object result = words[0].equals("callFunc") ? GameHelper.callFunc(name, arg(words, 2), arg2, arg3, arg(words, 5))
						: GameHelper.sdkCallFunc(name, arg(words, 2), arg2, arg3, arg(words, 5));
				System.out.println(name + " -> " + result);
			} else if (words[0].equals("result") || words[0].equals("cancel")) {
				answer(arg(words, 1));
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
				System.out.println("start " + intent);
				launch(intent);
			}
		}
	}

	private static int blocks(long bytes) {
		return (int) (bytes / ShadowStatFs.BLOCK_SIZE);
	}

	private static String arg(String[] words, int index) {
		return words.length > index && !words[index].equals("\"\"") ? words[index] : "";
	}

	/** Launches the app's own activities as Android would. */
	private void launch(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		// Intents for other packages, such as the camera or gallery request, are not started here
		// as Android would start them; answer later supplies their result instead.
		if (component != null && component.getPackageName().equals(app.getPackageName())) {
			Class<? extends Activity> activity = Class.forName(component.getClassName()).asSubclass(Activity.class);
			waiting = Robolectric.buildActivity(activity, intent).setup().get();
		}
	}

	/** Answers as the camera or gallery would with the image in file, or cancels when file is "". */
	private void answer(String file) {
		ShadowActivity.IntentForResult request = waiting == null ? null : shadowOf(waiting).getNextStartedActivityForResult();
		if (request == null) {
			System.out.println("no activity waits for a result");
			return;
		}
		// An empty name cancels; for the camera the whole decoded file is passed as "data", where
		// a camera app usually passes only a small thumbnail.
		Intent data = file.isEmpty() ? null : MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())
				? new Intent().putExtra("data", BitmapFactory.decodeFile(file)) : new Intent().setData(Uri.fromFile(new File(file)));
		shadowOf(waiting).receiveResult(request.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		if (waiting.isFinishing()) {
			waiting = null;
		}
	}
}
