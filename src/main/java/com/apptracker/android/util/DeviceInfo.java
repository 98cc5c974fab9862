/*
 * Gathers a snapshot of device, screen, network, location, app and power state into one JSONObject
 * through buildInfoJson, and keeps per-token counters of requests, shows and failures that are
 * copied into that snapshot. The counters live in three static maps shared by every caller: the
 * increment and reset methods change them, and buildInfoJson seeds any missing entry with zero
 * before reading it. Screen size comes from getScreenDimensions, is reduced on large screens by
 * getLargerScreenDimension, and is then reordered to match the current orientation. Most groups of
 * fields are written inside their own try block, so a failure drops only that group and the partly
 * filled object is still returned.
 */
package com.apptracker.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.apptracker.android.d.TokenDecoder;
import com.apptracker.android.module.InterstitialAd;
import com.apptracker.android.track.EventTracker;

public class DeviceInfo {
 

	/**
	 * Counters keyed by app token. Entries are created lazily by the increment methods or seeded
	 * to zero in buildInfoJson, so a token that was never seen reads as null here, not 0.
	 */
	static HashMap<String, Integer> requestCounts = new HashMap<String, Integer>();
	static HashMap<String, Integer> showCounts = new HashMap<String, Integer>();
	static HashMap<String, Integer> failCounts = new HashMap<String, Integer>();
	

	/**
	 * Zeroes only the request and show counters for the token; the fail counter is left unchanged
	 * and has its own reset in resetFailCount.
	 */
	public static void resetCounts(String appToken){
		requestCounts.put(appToken, 0);
		showCounts.put(appToken, 0);
	}
	/**
	 * A missing entry starts at 1; otherwise one is added, so null becomes 1, then 1 becomes 2.
	 * The other two increment methods follow the same pattern on their own maps.
	 */
	public static void incrementShowCount(String appToken) {
		if (showCounts.get(appToken) == null) {
			showCounts.put(appToken, 1);
		} else {
			showCounts.put(appToken, showCounts.get(appToken) + 1);
		}
	
	}

	public static void incrementFailCount(String appToken) {
		if (failCounts.get(appToken) == null) {
			failCounts.put(appToken, 1);
		} else {
			failCounts.put(appToken, failCounts.get(appToken) + 1);
		}
	}

	public static void incrementRequestCount(String appToken) {
		if (requestCounts.get(appToken) == null) {
			requestCounts.put(appToken, 1);
		} else {
			requestCounts.put(appToken, requestCounts.get(appToken) + 1);
		}
	}


	public static void resetFailCount(String appToken) {
		failCounts.put(appToken, 0);
	}

	/**
	 * Returns {width, height} in pixels. A nonzero value from getLargerScreenDimension is
	 * subtracted from the width only: 1280x800 with 96 gives {1184, 800}.
	 */
	public static int[] getUsableScreenSize(Context mContext) {
		// This only checks the width of the screen while the screen is
		// horizontal
		int systemWidth = getLargerScreenDimension(mContext);
		if (systemWidth > 0) {
			int[] size = getScreenDimensions(mContext);
			return new int[] { size[0] - systemWidth, size[1] };
		} else {
			return getScreenDimensions(mContext);
		}
	}

	/**
	 * Looks up a dimension resource by name and returns its pixel size. Type 1 selects one name
	 * and any other value selects another. getIdentifier returns 0 when nothing matches, and the
	 * method then returns 0.
	 */
	public static int getSystemDimension(Context context, int type) {
		Resources resources = context.getResources();
		String name = (type == 1) ? TokenDecoder.decode("") : InterstitialAd.xorDecode("");
		String defType = TokenDecoder.decode("");
		String defPackage = InterstitialAd.xorDecode("");
		int id = resources.getIdentifier(name, defType, defPackage);
		if (id > 0) {
			return resources.getDimensionPixelSize(id);
		}
		return 0;
	}

	/**
	 * Function to check if a given app is installed on the device
	 * 
	 * @param appPackageName
	 *            that we will try to find out
	 * @return true if the package is installed on the device
	 */
	public static boolean isPackageInstalled(Context context,
			String appPackageName) {
		try {
			// A null or empty name returns false before the package manager is asked, so neither
			// debug message is logged.
			if(appPackageName == null || "".equals(appPackageName)){
				return false;
			}
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// reaching the code after the try means the package resolved.
			context.getPackageManager().getPackageInfo(appPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

			Logger.logDebug("",TokenDecoder.decode("") + appPackageName + InterstitialAd.xorDecode(""));

			return false;
		}
		Logger.logDebug("", TokenDecoder.decode("") + appPackageName + InterstitialAd.xorDecode(""));

		return true;
	}

	private static boolean hasKnownApp(Context context) {

		String trusted = InterstitialAd.xorDecode("");
		String local = TokenDecoder.decode("");

		// Returns true when the first package is installed; the second is checked only when the
		// first is not.
		return isPackageInstalled(context, trusted) ? true : isPackageInstalled(
				context, local);
	}

	/**
	 * Returns the system brightness as a fraction rounded to two decimals: 128 gives 128/255 =
	 * 0.50196, times 100 rounds to 50, so 0.5. Any failure to read the setting returns 0.
	 */
	private static double getScreenBrightness(Context context) {
		double real = 0;
		try {
			// get screen brightness as int between 0-255
			int nCurBrightness = Settings.System.getInt(
					context.getContentResolver(),
					TokenDecoder.decode(""));

			real = ((double) nCurBrightness) / 255;
			// round it
			real = (double) Math.round(real * 100) / 100;

			return real;
		} catch (Exception e) {
		}
		return real;
	}

	/**
	 * Returns the host address of the first non-loopback address in interface enumeration order.
	 * It may be IPv4 or IPv6. Returns null when there is none or when listing the interfaces
	 * throws SocketException.
	 */
	private static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {

			Logger.logException("", ex);
		}
		return null;
	}

	/**
	 * Maps the mobile subtype constant to a label; any subtype not listed leaves the empty string.
	 * ni must not be null. The only caller passes it when the mobile state is connected or
	 * connecting, which requires a non-null NetworkInfo.
	 */
	private static String getNetworkType(NetworkInfo ni) {
		String networkType = "";
		switch (ni.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			networkType = InterstitialAd.xorDecode("");
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			networkType = InterstitialAd.xorDecode("");
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			networkType = InterstitialAd.xorDecode("");
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			networkType = InterstitialAd.xorDecode("");
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			networkType = TokenDecoder.decode("");
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			networkType = InterstitialAd.xorDecode("");
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			networkType = InterstitialAd.xorDecode("");
			break;
		}

		return networkType;

	}

	public static JSONObject buildInfoJson(Context context, String appToken) {
		JSONObject json = new JSONObject();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(TokenDecoder.decode(""));

		int[] screen_size = getUsableScreenSize(context);

		int width;
		int height;
		int orientation = EventTracker.getOrientation();
		// Keeps the array order when the orientation agrees with its shape and swaps it otherwise.
		// Landscape with {800, 1280} gives width 1280 and height 800. A square screen takes the
		// swap branch, which changes nothing.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE
				&& screen_size[0] > screen_size[1]) {
			width = screen_size[0];
			height = screen_size[1];
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT
				&& screen_size[0] < screen_size[1]) {
			width = screen_size[0];
			height = screen_size[1];
		} else {
			width = screen_size[1];
			height = screen_size[0];
		}

		String deviceId = "";
		String idFlag = "";

		/*
		 * The id is read by reflection when the providing library reports it
		 * is available. Otherwise, or on failure, a secure setting is used;
		 * an empty result falls back to a second secure setting.
		 */
		try {
			try {
				Method availabilityCheck = Class
						.forName(InterstitialAd.xorDecode(""))
						.getDeclaredMethod(TokenDecoder.decode(""), Context.class);

				// A return value of 0 from the availability check selects the reflective path; any
				// other value reads the first secure setting directly.
				if ((Integer) availabilityCheck.invoke(null, context) == 0) {
					Class infoProvider = Class
							.forName(InterstitialAd.xorDecode(""));

					Method getInfo = infoProvider.getDeclaredMethod(TokenDecoder.decode(""),
							Context.class);

					Object info = getInfo.invoke(null, context);

					Method getId, getFlag;
					Class[] noParamTypes = new Class[0];
					getId = info.getClass().getMethod(
							InterstitialAd.xorDecode(""), noParamTypes);
					getFlag = info.getClass().getMethod(
							TokenDecoder.decode(""), noParamTypes);
					deviceId = (String) getId.invoke(info);
					boolean flag = (Boolean) getFlag.invoke(info);
					// The boolean read by reflection chooses between two flag values. idFlag stays
					// empty when the reflective path is not taken or fails.
					if (flag) {
						idFlag = InterstitialAd.xorDecode("");
					} else {
						idFlag = TokenDecoder.decode("");
					}
				} else {
					deviceId = Settings.Secure.getString(
							context.getContentResolver(),
							InterstitialAd.xorDecode(""));
				}
			} catch (Exception e) {
				deviceId = Settings.Secure.getString(
						context.getContentResolver(),
						InterstitialAd.xorDecode(""));
				Logger.logError("",TokenDecoder.decode("")
						+ e.getMessage());
				Logger.logException("", e);
			} finally {
				// The finally block runs after either path, so a null or empty id from reflection
				// or from the first secure setting falls back to the second setting.
				if (deviceId == null || deviceId.length() == 0) {
					deviceId = Settings.Secure
							.getString(
									context.getContentResolver(),
									TokenDecoder.decode(""));
				}
			}

			// These writes share the outer try, so an exception here skips every later field up to
			// the width.
			json.put(InterstitialAd.xorDecode(""), deviceId);
			json.put(TokenDecoder.decode(""), Build.VERSION.RELEASE);
			json.put(InterstitialAd.xorDecode(""), TokenDecoder.decode(""));
			json.put(InterstitialAd.xorDecode(""), getLocalIpAddress());
			// get time zone OFFSET in ms
			int tzExact = TimeZone.getDefault().getOffset(
					new Date().getTime());
			// The offset is in milliseconds at the current instant, so daylight saving is
			// included; UTC+2 gives "7200000".
			json.put(TokenDecoder.decode(""), tzExact + "");
			// Seconds since the epoch, narrowed to int before being stored as a string.
			int timestamp = (int) (System.currentTimeMillis() / 1000);
			json.put(InterstitialAd.xorDecode(""), timestamp + "");
			json.put(TokenDecoder.decode(""), height + "");
			json.put(InterstitialAd.xorDecode(""), width + "");

		} catch (Exception e) {			
			Logger.logError("",TokenDecoder.decode("")+e.getMessage());		
			Logger.logException("", e);
		}
		// Location is tried when either of the two permissions is granted.
		boolean hasLoc = false;
		hasLoc |= (context
				.checkCallingOrSelfPermission(InterstitialAd.xorDecode(""))) == PackageManager.PERMISSION_GRANTED;
		hasLoc |= (context
				.checkCallingOrSelfPermission(TokenDecoder.decode(""))) == PackageManager.PERMISSION_GRANTED;
		if (hasLoc) {
			try {
				LocationManager locationManager = (LocationManager) context
						.getSystemService(InterstitialAd.xorDecode(""));

				Location bestLocation = null;
				// Only enabled providers are asked. The last known fix with the smallest accuracy
				// radius wins, and when no provider has a fix the latitude and longitude keys are
				// left out.
				List<String> providers = locationManager.getProviders(true);
				for (String p : providers) {
					Location l = locationManager.getLastKnownLocation(p);
					if (l == null)
						continue;
					if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
						Logger.logDebug("",TokenDecoder.decode("")+p + InterstitialAd.xorDecode("")+l.getLatitude()+TokenDecoder.decode("")+l.getLongitude());
						bestLocation = l;	
					}
				}				
			
				if (bestLocation != null) {
					json.put(InterstitialAd.xorDecode(""), String.valueOf(bestLocation.getLatitude()));
					json.put(TokenDecoder.decode(""), String.valueOf(bestLocation.getLongitude()));
				}
			} catch (Exception e) {
				Logger.logError("",InterstitialAd.xorDecode("")
						+ e.getMessage());
				Logger.logException("", e);
			}
		}

		try {
			Logger.logDebug("",TokenDecoder.decode(""));
			// A failure partway through leaves out the remaining operator fields; the error is
			// logged.
			json.put(InterstitialAd.xorDecode(""),tm.getNetworkCountryIso());
			json.put(TokenDecoder.decode(""),tm.getNetworkOperator());
			json.put(InterstitialAd.xorDecode(""),tm.getNetworkOperatorName());
		} catch (Exception e) {
			Logger.logError("",TokenDecoder.decode("")
					+ e.getMessage());
			Logger.logException("",e);
		}

		try {
			json.put(InterstitialAd.xorDecode(""), "");
			json.put(TokenDecoder.decode(""), "");
		} catch (Exception e) {
			Logger.logError("",InterstitialAd.xorDecode("")
					+ e.getMessage());
		}

		try {
			json.put(TokenDecoder.decode(""), android.os.Build.MANUFACTURER);
			json.put(InterstitialAd.xorDecode(""), android.os.Build.MODEL);
		} catch (Exception e) {
			Logger.logError("",TokenDecoder.decode("")
					+ e.getMessage());
		}

		// network but only if they granted the permission to access it
		boolean hasNetStatePermission = context
				.checkCallingOrSelfPermission(InterstitialAd.xorDecode("")) == PackageManager.PERMISSION_GRANTED;
		String subtype = "";
		// Wi-Fi takes precedence over mobile. The subtype is filled only on a mobile connection,
		// and the connection value stays empty when neither network is connected or connecting.
		if (hasNetStatePermission) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(TokenDecoder.decode(""));
				// getNetworkInfo can return null for a network type, which is why both states are
				// checked before use.
				NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				NetworkInfo.State mobileState = netInfo != null ? netInfo.getState()
						: null;
				NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;

				String conn = "";

				if (wifiState == NetworkInfo.State.CONNECTED
						|| wifiState == NetworkInfo.State.CONNECTING) {
					conn = InterstitialAd.xorDecode("");
				} else if (mobileState == NetworkInfo.State.CONNECTED
						|| mobileState == NetworkInfo.State.CONNECTING) {
					conn = TokenDecoder.decode("");

					subtype = getNetworkType(netInfo);

				}
				json.put(InterstitialAd.xorDecode(""), conn);
			} catch (Exception e) {
				Logger.logError("",TokenDecoder.decode("")
						+ e.getMessage());
			}
		}

		try {
			// Version name and code of the host app; any failure leaves both out without logging.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			json.put(InterstitialAd.xorDecode(""),packageInfo.versionName);
			json.put(TokenDecoder.decode(""),packageInfo.versionCode +"");
		} catch (Exception e) {		
		}

		try {
			// Reads a stored string from private preferences, writing an empty string when the key
			// is absent.
			SharedPreferences prefs = context.getSharedPreferences(InterstitialAd.xorDecode(""),
					Context.MODE_PRIVATE);
			json.put(TokenDecoder.decode(""), prefs
					.getString(InterstitialAd.xorDecode(""), ""));
		} catch (Exception e) {		
		}

		try {
			json.put(TokenDecoder.decode(""), context.getPackageName());
		} catch (Exception e) {	
		}

		try {
			json.put(InterstitialAd.xorDecode(""), Locale.getDefault().toString());
		} catch (Exception e) {		
		}

		try {
			json.put(TokenDecoder.decode(""), idFlag);
		} catch (JSONException e) {		
		}

		// network subtype, empty unless on a mobile connection
		try {
			json.put(InterstitialAd.xorDecode(""), subtype);
		} catch (JSONException e) {		
		}

		try {
			json.put(TokenDecoder.decode(""), EventTracker.getIntegrationName());
		} catch (Exception e) {		
		}

		try {
			json.put(InterstitialAd.xorDecode(""), EventTracker.getPluginVersion());
		} catch (Exception e) {		
		}

		try {
			json.put(TokenDecoder.decode(""), EventTracker.getIntegrationVersion());
		} catch (Exception e) {		
		}
		
		try {
			// One of two values is written, chosen by whether either of the packages checked in
			// hasKnownApp is installed.
			String smartapp_id = hasKnownApp(context) ? TokenDecoder.decode("") : InterstitialAd.xorDecode("");
			json.put(InterstitialAd.xorDecode(""), smartapp_id);
		} catch (Exception e) {		
		}

		try {
			json.put(TokenDecoder.decode(""), android.os.Build.FINGERPRINT);
			json.put(InterstitialAd.xorDecode(""), android.os.Build.SERIAL);
			json.put(TokenDecoder.decode(""),System.getProperty(InterstitialAd.xorDecode("")));	
			//put device's show, request & fail count in json
			if(!"".equals(appToken)) {
				if(showCounts.get(appToken) == null)
					showCounts.put(appToken, 0);
				if(requestCounts.get(appToken) == null)
					requestCounts.put(appToken, 0);
				if(failCounts.get(appToken) == null)
					failCounts.put(appToken, 0);
				
				json.put(TokenDecoder.decode(""),showCounts.get(appToken) +"");
				json.put(InterstitialAd.xorDecode(""),requestCounts.get(appToken)+"");
				json.put(TokenDecoder.decode(""),failCounts.get(appToken) +"");
			}
		} catch (Exception e) {		
		} 

		try {
			double brightness = getScreenBrightness(context);
			json.put(InterstitialAd.xorDecode(""), String.valueOf(brightness));

			AudioManager audioManager = (AudioManager) context
					.getSystemService(TokenDecoder.decode(""));
			// Music stream volume as a fraction of its maximum, rounded to two decimals: 7 of 15
			// gives 46.67, which rounds to 47, so 0.47.
			double volume = Math.round(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC) * 100.0
					/ audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100.0;
			json.put(InterstitialAd.xorDecode(""), String.valueOf(volume));

			IntentFilter ifilter = new IntentFilter(
					TokenDecoder.decode(""));
			// Passing a null receiver returns the current sticky battery intent without
			// registering. If none is returned, the next call throws, and the catch below skips
			// the rest of this block.
			Intent batteryStatus = context.registerReceiver(null, ifilter);

			int status = batteryStatus
					.getIntExtra(InterstitialAd.xorDecode(""), -1);
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

			int level = batteryStatus.getIntExtra(TokenDecoder.decode(""), -1);
			int scale = batteryStatus.getIntExtra(InterstitialAd.xorDecode(""), -1);

			// battery level as a fraction, rounded to two decimals
			double batteryPct = Math.round(level * 100.0 / scale) / 100.0;

			// Only a CHARGING status gives 1; full, discharging or a missing extra give 0. The
			// level fraction follows the same rounding: level 45 of scale 100 gives 0.45.
			json.put(TokenDecoder.decode(""), isCharging ? 1 + "" : 0 + "");
			json.put(InterstitialAd.xorDecode(""), String.valueOf(batteryPct));

			// version
			String version = "";

			// The property is read only from API level 14 up and only when it is non-null;
			// otherwise an empty string is written.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {				
				if (System.getProperty(TokenDecoder.decode("")) != null) {
					version = System.getProperty(InterstitialAd.xorDecode(""));
				}
			}

			json.put(TokenDecoder.decode(""), version);
			// This is the last field in the block, so an exception from isDeviceRooted leaves out
			// only this key.
			json.put(InterstitialAd.xorDecode(""), isDeviceRooted() ? 1 : 0);
		} catch (Exception e) {
		}		
		Logger.logDebug("",TokenDecoder.decode("")+json.toString());			
		return json;
	}

	// looks for a file of the given name in each directory of an environment path list
	private static boolean isDeviceRooted() {
		// If the environment variable is unset, getenv returns null and split throws. Nothing here
		// catches that; buildInfoJson's block catches it and the flag is then not written.
		String[] paths = System.getenv(InterstitialAd.xorDecode("")).split("");
		for (String path : paths) {
			if (new File(path, TokenDecoder.decode("")).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 on screens below the large size class. Otherwise it looks up both system
	 * dimensions and returns the larger, so 0 also comes back when neither resource exists.
	 */
	public static int getLargerScreenDimension(Context context) {
		if (isLargeScreen(context)) {
			int width = getSystemDimension(context, 1);
			int height = getSystemDimension(context, 2);
			return (width >= height) ? width : height;
		}
		return 0;
	}

	/**
	 * Pixel size of the default display as {widthPixels, heightPixels}, in the display's current
	 * rotation.
	 */
	public static int[] getScreenDimensions(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(
				InterstitialAd.xorDecode(""))).getDefaultDisplay().getMetrics(
				dm);

		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean isLargeScreen(Context context) {
		// Compares only the screen-size bits of screenLayout, so both large and xlarge
		// configurations count as large.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
}
