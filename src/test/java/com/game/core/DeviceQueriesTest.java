/*
 * Starts GameActivity under Robolectric and checks GameHelper's device queries against states set
 * through shadows: launch metadata, identifiers, carrier name, storage, battery and signal
 * strength, and the defaults for unknown names. callFunc returns strings and sdkCallFunc returns
 * ints.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
	private GameActivity activity;
	private ShadowTelephonyManager telephony;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The shadow sets what the activity's TelephonyManager reports for device id, subscriber
		// id and signal strength.
		telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
	}

	private static String callFunc(String name) {
		return GameHelper.callFunc(name, "", 0, 0, "");
	}

	private static int sdkCallFunc(String name) {
		return GameHelper.sdkCallFunc(name, "", 0, 0, "");
	}

	@Test
	public void launcherStartsGameActivityThatAnswersFromTheManifest() {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(GameActivity.class, launch).setup();

		assertEquals("Game", callFunc("app_name"));
		assertEquals("1.0", callFunc("package_version"));
	}

	@Test
	public void idfaIsTheDeviceIdElseAndroidId() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		telephony.setDeviceId("356938035643809");
		assertEquals("356938035643809", callFunc("idfa"));

		// Without the permission getDeviceId throws SecurityException, and the query falls back to
		// ANDROID_ID.
		telephony.setReadPhoneStatePermission(false);
		assertEquals("9774d56d682e549c", callFunc("idfa"));

		telephony.setReadPhoneStatePermission(true);
		// A null device id, with the permission granted, falls back the same way.
		telephony.setDeviceId(null);
		assertEquals("9774d56d682e549c", callFunc("idfa"));
	}

	@Test
	public void carrierNameFollowsTheImsiPrefix() {
		// The first five IMSI digits choose the name for three prefixes; any other prefix gives a
		// fourth name, and a missing subscriber id gives a fifth.
		String[][] cases = {{"460001234567890", "中国移动"}, {"460011234567890", "中国联通"},
				{"460031234567890", "中国电信"}, {"310260123456789", "其它"}, {null, "无卡"}};
		for (String[] c : cases) {
			telephony.setSubscriberId(c[0]);
			// The IMSI is the failure message, so a failed assertion names the case.
			assertEquals(c[0], c[1], callFunc("carrier_name"));
		}
	}

	@Test
	public void storageIsInMegabytesOfTheDataDirectory() {
		// 256 blocks of 4096 bytes make a megabyte; 65536 MB overflow an int in bytes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 256 * 65536, 256 * 50000, 256 * 40000);
		// freeSpace uses the available blocks, not the free ones: 256 * 40000 blocks of 4096 bytes
		// are 40000 MB, while the free count would give 50000.
		assertEquals(40000, sdkCallFunc("freeSpace"));
		assertEquals(65536, sdkCallFunc("totalSpace"));
	}

	@Test
	public void batteryAndSignalFollowTheirCallbacks() {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		// Idling the main looper delivers the broadcast, and later the signal callback, before the
		// query runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(57, sdkCallFunc("batteryLevel"));

		CellSignalStrength gsm = CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build();
		telephony.setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Collections.singletonList(gsm)).build());
		shadowOf(Looper.getMainLooper()).idle();
		// ASU is (rssi + 113) / 2.
		assertEquals(20, sdkCallFunc("signalStrength"));
	}

	@Test
	public void unknownNamesGiveMinusOneAndEmpty() {
		assertEquals(-1, sdkCallFunc("noSuchCall"));
		assertEquals("", callFunc("noSuchCall"));
	}
}
