/*
 * Bridges native engine code and Java through static methods keyed by a function-name string. init
 * must store the activity first, because most branches cast it to GameActivity and call into it.
 * sdkCallFunc returns int codes for SDK, storage, audio, camera and URL actions. callFunc returns
 * strings for device and app info and hands unknown names to GameActivity.callFunc. Both catch
 * every exception and log it. On failure sdkCallFunc returns -1 and callFunc returns "error".
 * callLuaFunction passes its arguments straight to the native side.
 */
package com.game.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.Stack;

public class GameHelper {
	private static String TAG = "cocos2dx";

    /**
     * Set by GameActivity.onCreate through init. If it is null or not a GameActivity, the casts
     * below throw, and the catch blocks turn that into -1 or "error".
     */
    private static Activity sActivity = null;

    private static GameHelper instance = null;

    /**
     * Creates the instance lazily on first call; none of the static entry points below go through
     * it.
     */
    public static GameHelper getInstance(){

        if (instance == null){
            instance = new GameHelper();
        }

        return instance;
    }

    public static void init(Activity activity){
        sActivity = activity;
    }
	private static native void nativeCallLuaFunc(String arg1, int arg2, String arg3);
	public static void callLuaFunction(String arg1, int arg2, String arg3){
		nativeCallLuaFunc(arg1, arg2, arg3);
	}

    /**
     * Calls to void actions, unknown names and exceptions all reach the final return -1. Queries
     * return their own value, and booleans are mapped to 1 or 0.
     */
    public static int sdkCallFunc(String fcn, String arg1, int arg2, float arg3, String arg4){
        Log.d(TAG, "== sdkCallFunc ==" + fcn + ",arg1:" + arg1 + ",arg2:" + String.valueOf(arg2) + ",arg3:"+ String.valueOf(arg3)+",arg4:"+ arg4);
        try{
        	if( fcn.equals("login")){
        		((GameActivity)sActivity).login();
        	}else if (fcn.equals("logout")) {
				((GameActivity)sActivity).logout();
			}else if (fcn.equals("sdkInit")) {
				((GameActivity)sActivity).sdkInit();
			}else if (fcn.equals("switchAccount")) {
				((GameActivity)sActivity).switchAccount();
			}else if(fcn.equals("isSwitchAccount")){
				// Maps the boolean to 1 or 0 because this entry point can only return an int.
				return ((GameActivity)sActivity).isSwitchAccount() ? 1 : 0;
			}else if(fcn.equals("isShowAccountCenter")){
				return ((GameActivity)sActivity).isShowAccountCenter() ? 1 : 0;
			}else if(fcn.equals("showAccountCenter")){
				((GameActivity)sActivity).showAccountCenter();
			}else if (fcn.equals("exit")) {
				((GameActivity)sActivity).exit();
			}else if(fcn.equals("sdkexit")){
				((GameActivity)sActivity).sdkexit();
			}else if(fcn.equals("submitExtraData")){
				((GameActivity)sActivity).submitExtraData(arg1);
			}else if(fcn.equals("pay")){
				((GameActivity)sActivity).pay(arg1);
			}
			else if (fcn.equals("TrackingIO_event"))
			{
				((GameActivity)sActivity).trackingIOEvent(arg1,arg4);
			}
        	else if( fcn.equals("freeSpace")){
        		// Narrows the storage figure to int before returning it.
        		return (int)ApiForCocos2d.getInstance().freeSpace();
        	}else if( fcn.equals("totalSpace")){
        		return (int)ApiForCocos2d.getInstance().totalSpace();
        	}else if( fcn.equals("wifiState")){
        		// Returns one of the WifiManager WIFI_STATE_* constants.
        		return ((GameActivity)sActivity).getWifiManager().getWifiState();
        	}else if( fcn.equals("signalStrength")){
				return GameActivity.getSignalStrength();
			}else if( fcn.equals("batteryLevel")){
				return GameActivity.getBatteryLevel();
			}else if (fcn.equals("speechInit")) {
                // 语音识别未接入，直接返回 -1
			}else if (fcn.equals("speechRecognize")) {
                // 语音识别未接入，直接返回 -1
			}else if(fcn.equals("audioInit")){
				// Passes the int argument first and the string second, the reverse of their order
				// in this method's parameters.
				if (AudioRecorder.getInstance().init(arg2, arg1))
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}else if(fcn.equals("audioStart")){
				if (AudioRecorder.getInstance().start())
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}else if(fcn.equals("audioStop")){
				// Stop and setVolume return nothing of their own, so they fall through to -1.
				AudioRecorder.getInstance().stop();
			}else if(fcn.equals("audioSetVolume")){
				AudioRecorder.getInstance().setVolume(arg2);
			}else if(fcn.equals("audioGetVolume")){
				return AudioRecorder.getInstance().getVolume();
			}else if(fcn.equals("audioIsRecording")){
				if (AudioRecorder.getInstance().isRecording())
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}else if((arg2 == 1) && fcn.equals("webcam")){
				// With "webcam", arg2 picks the mode and format: 1 takes a png photo, 2 picks a
				// png from the gallery, 3 takes a jpg, and 4 picks a jpg. Any other arg2, such as
				// 5, reaches the final else, which logs it and returns -1.
				WebcamActivity.startService(sActivity,"TakePhoto",arg1,arg4,"png");
			}else if((arg2 == 2) && fcn.equals("webcam")){
				WebcamActivity.startService(sActivity,"OpenPhotoGallery",arg1,arg4,"png");
			}else if((arg2 == 3) && fcn.equals("webcam")){
				WebcamActivity.startService(sActivity,"TakePhoto",arg1,arg4,"jpg");
			}else if((arg2 == 4) && fcn.equals("webcam")){
				WebcamActivity.startService(sActivity,"OpenPhotoGallery",arg1,arg4,"jpg");
			}
            else if (fcn.equals("openUrl"))
            {
                // Opens arg1 in whatever app handles ACTION_VIEW. If no app handles it,
                // startActivity throws, and the catch returns -1.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(arg1));
                sActivity.startActivity(intent);
            }
            else{
				Log.i(TAG, "sdkCallFunc_todo==" + fcn);
			}
        }catch(Exception e){
        	Log.i(TAG, "Exception===" + fcn);
        }
    	// Every branch that does not return early ends here, including the speech entries, which
    	// have no body.
    	return -1;
    }
    /**
     * Returns a string for each known name. Unknown names go to GameActivity.callFunc, and any
     * exception yields "error".
     */
    public static String callFunc(String fcn, String arg1, int arg2, float arg3, String arg4){
        Log.d("gamecore", "== callFunc ==" + fcn + ",arg1:" + arg1 + ",arg2:" + String.valueOf(arg2) + ",arg3:"+ String.valueOf(arg3)+",arg4:"+ arg4);

        try {
            if (fcn.equals("idfa")) {
                TelephonyManager TelephonyMgr = (TelephonyManager)sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // Falls back to ANDROID_ID from the secure settings when the device id is null or
                // empty.
                String deviceId = Stack.getDeviceId(TelephonyMgr);
                if ( deviceId!=null && !deviceId.equals("") ) {
                    return deviceId;
                } else {
                    return Stack.secureGetString(sActivity.getContentResolver(), Secure.ANDROID_ID);
                }
            }else if (fcn.equals("getuiId")) {
                return "";
            }else if(fcn.equals("getDeviceName")){
            	// Builds a name in the form brand_device(model).
            	return Build.BRAND + "_" + Build.DEVICE + "(" + Build.MODEL + ")";
            }else if(fcn.equals("getNotchScreenInfo")){
            	return ((GameActivity)sActivity).getNotchScreenInfo();
            }else if(fcn.equals("hasNotchInScreen")){
            	if (((GameActivity)sActivity).hasNotchInScreen()){
					return "yes";
				}else{
            		return "no";
				}
			}else if (fcn.equals("ip")) {
                // Converts the Wi-Fi IPv4 address from its int form to dotted text.
                return Formatter.formatIpAddress(((GameActivity)sActivity).getWifiManager().getConnectionInfo().getIpAddress());
            }else if (fcn.equals("app_name")) {
                return ((GameActivity)sActivity).getApplicationName();
            }else if (fcn.equals("package_name")) {
                return sActivity.getPackageName();
            }else if (fcn.equals("package_version")) {
                // versionName is returned as stored and may be null; "versioncode" below returns
                // the integer versionCode as text.
                return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(),
                        0).versionName;
            }else if (fcn.equals("versioncode")) {
                return String.valueOf(sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(),
                        0).versionCode);
            } else if (fcn.equals("system_version")) {
                return "android_" + Build.VERSION.RELEASE;
            }
            else if (fcn.equals("carrier_name")) {
                //获取SIM卡的IMSI码，按其MCC+MNC前缀判断运营商
                TelephonyManager telephonyManager =
                        (TelephonyManager)sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // A null or empty subscriber id means no SIM is present. Otherwise the first five
                // digits pick the label, and any unmatched prefix returns the last label.
                String IMSI = telephonyManager.getSubscriberId();
                if (IMSI == null || IMSI.equals("")) {
                    return "无卡";
                }
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    return "中国移动";
                } else if (IMSI.startsWith("46001")) {
                    return "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    return "中国电信";
                }
                return "其它";
            }else if (fcn.equals("lang")) {
				return  ((GameActivity)sActivity).getLang();
			}else if (fcn.equals("channel")) {
				return  ((GameActivity)sActivity).getChannel();
			}else if (fcn.equals("bindPhone")) {
			    ((GameActivity)sActivity).bindPhone(arg1, arg4);
			    // Returns "" once the binding call completes without throwing.
			    return "";
			}else if (fcn.equals("getBindPhone")) {
                    return ((GameActivity)sActivity).getBindPhone();
            }else{
				// Any name not matched above ends up here, and GameActivity.callFunc currently
				// returns "" for all of them.
				return  ((GameActivity)sActivity).callFunc(fcn,arg1,arg2,arg3,arg4);
			}
        }catch(Exception e){
        	Log.i(TAG, "Exception===" + fcn);
        	// "error" lets the caller tell a failure apart from an empty "" result.
        	return "error";
        }
    }

    /**
     * Only logs the app id, the grammar length and the type; nothing is sent back to the caller.
     */
    public static void speechRecognize(String appID, byte[] grammar, int type){
        Log.v(TAG, appID + "==" + grammar.length + "===" + type);
    }
}
