/*
 * Wraps two platform lookups used for device identifiers: the telephony device id, which becomes
 * null instead of a SecurityException, and a Settings.Secure string read by name.
 */
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for GameHelper's "idfa" query.
 */
public class Stack {

	/**
	 * Returns null when the platform refuses the device id, so that the caller falls back to
	 * ANDROID_ID.
	 */
	public static String getDeviceId(TelephonyManager telephonyManager) {
		try {
			return telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String secureGetString(ContentResolver resolver, String name) {
		return Settings.Secure.getString(resolver, name);
	}
}
