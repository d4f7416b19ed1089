/*
 * Hosts the Cocos2d-x engine and acts as the Java target that GameHelper casts to and calls by
 * name. onCreate registers this activity with GameHelper, creates the Wi-Fi manager and starts a
 * battery receiver and a signal-strength listener. Those two callbacks write static fields that
 * the static getters return to GameHelper. The account, payment, tracking, notch and phone-binding
 * methods are empty or return fixed values. getBundle, getApplicationName and getLang read package
 * and locale data, and the first two fall back to null or "" when the lookup throws.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	/**
	 * Written only by BatteryBroadcastReceiver on the broadcast thread and read through
	 * getBatteryLevel; it stays 0 until the first battery broadcast arrives.
	 */
	private static int m_battery_level;
	/**
	 * Written only by MyPhoneStateListener; it stays 0 until the first signal-strength callback.
	 */
	private static int m_signal_strength;

	private WifiManager m_wifiManager;


	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		Log.d(Cocos2dxActivity.class.getSimpleName(), "===================onCreate()=======start====");

		// 初始化Bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		
		// Registers the activity before super.onCreate, so GameHelper already holds it when the
		// Cocos2d-x setup runs.
		GameHelper.init(this);
		super.onCreate(savedInstanceState);

		// Uses the application context for the Wi-Fi service; GameHelper reads this manager for
		// the "wifiState" and "ip" requests.
		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		registerReceiver(new BatteryBroadcastReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		Log.d(Cocos2dxActivity.class.getSimpleName(), "===================onCreate()=======end====");
	}

	@Override
	protected void onLoadNativeLibraries () {
		super.onLoadNativeLibraries();
	}

	public void sdkInit() {

	}
	public void sdkexit(){
		
	}
	public void exit() {
		
	}

	public void login() {

	}

	public void logout() {

	}
	
	/**
	 * A false result makes GameHelper.sdkCallFunc answer 0 for "isSwitchAccount".
	 */
	public boolean isSwitchAccount(){
		return false;
	}
	public boolean isShowAccountCenter(){
		return false;
	}
	public void switchAccount(){
		
	}
	public void showAccountCenter(){
		
	}
	public void submitExtraData(String data) {

	}

	public void pay(String data) {

	}

	public void trackingIOEvent(String eventName, String eventData) 
	{

	}
	/**
	 * Returns the manifest meta-data bundle, or null when the package lookup throws or the
	 * manifest declares no meta-data.
	 */
	public Bundle getBundle() {
		try {
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return applicationInfo.metaData;
		} catch (Exception e) {
			return null;
		}
	}
	public String getChannel() {
        return "";
	}

	public static int getSignalStrength()
	{
		return m_signal_strength;
	}

	public WifiManager getWifiManager()
	{
		return m_wifiManager;
	}

	public static int getBatteryLevel()
	{
		return m_battery_level;
	}

	/**
	 * Casts the label to String and falls back to "" when the package lookup throws.
	 */
	public String getApplicationName()
	{
		try
		{
			PackageManager packageManager = getApplicationContext().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);

			return (String) packageManager.getApplicationLabel(applicationInfo);

		}
		catch (Exception e)
		{
			return "";
		}
	}

	class BatteryBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive (Context context, Intent intent)
		{
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			{
				// Stores the raw "level" extra, or 0 when the intent lacks it.
				GameActivity.m_battery_level = intent.getIntExtra("level", 0);

				intent.getIntExtra("scale", 100);
			}
		}
	}

	public boolean hasNotchInScreen() {
		return false;
	}
	/**
	 * Always yields "0_0_0_0", in the order top, bottom, left, right.
	 */
	public String getNotchScreenInfo() {
		int top = 0;
		int bottom = 0;
		int left = 0;
		int right = 0;

		return top+"_"+bottom+"_"+left+"_"+right;
	}

	public String callFunc(String fcn, String arg1, int arg2, float arg3, String arg4) {
		return "";
	}
	
	// 获取使用的本地语言环境
	public String getLang() 
	{
		// Joins three parts with "$$". For example, an English US setup gives "en$$en_US$$US"; the
		// middle part comes from Locale.getDefault and not from the resources configuration.
		String language = this.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		String local = Locale.getDefault().toString();
		String country = this.getApplicationContext().getResources().getConfiguration().locale.getCountry();
		Log.e("Cocos2dxActivity", "tjCountry: language:"+language+",local:"+local+",country:"+country);
		return language+"$$"+local+"$$"+country;		
	}
	
	public void bindPhone(String telephone, String password) {

	}
	
	public String getBindPhone() {
		return "";
	}
	
	private class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onSignalStrengthsChanged (SignalStrength signalStrength)
		{
			super.onSignalStrengthsChanged(signalStrength);
			// getGsmSignalStrength reports an ASU value, where 0 to 31 is valid and 99 means
			// unknown.
			GameActivity.m_signal_strength = signalStrength.getGsmSignalStrength();
		}
	}

}
