/*
 * Static bridge functions that the Unity player calls to reach device features through its current
 * activity. They cover network and battery broadcast receivers, APK install and file sharing
 * through content URIs, video playback, memory and storage figures, local notifications, notch and
 * screen size queries, the clipboard and the locale. Shared state sits in static fields: receiver
 * instances, one media player, a notification scheduler built on first use, and a memory snapshot
 * that UpdateMemInfo must refresh before the Get*PssMemory readers mean anything. Several methods
 * post their work with runOnUiThread, so they return before that work has run.
 */
package com.lanralix.tkframe.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.lanralix.tkframe.device.BatteryChangedReceiver;
import com.lanralix.tkframe.device.NetworkChangeReceiver;
import com.lanralix.tkframe.push.NotificationScheduler;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

public class TKFrameUtil {

	/**
	 * Content URI for the preferred APN row; GetApnInfo queries it only on its branch for SDK
	 * levels below ICE_CREAM_SANDWICH.
	 */
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * Values of GetApnInfo's type argument: 0 picks the BSSID or the "_id" column, and 1 picks the
	 * SSID or the "name" column; the non-wifi branch for newer SDKs ignores type.
	 */
	private final static int APN_ID = 0;
	private final static int APN_NAME = 1;

	/**
	 * Built by the first ScheduleNotification or UnscheduleNotification call with whatever
	 * activity is current then, and reused after that.
	 */
	private static NotificationScheduler notificationScheduler;
	/**
	 * Set by RegisterNetworkReceiver and cleared by a successful UnRegisterNetworkReceiver, so it
	 * is non-null only while this class holds a registered instance.
	 */
	private static NetworkChangeReceiver networkChangeReceiver;
	/**
	 * Created once when the class loads and never reassigned, so every battery register and
	 * unregister works on this same instance.
	 */
	private static BatteryChangedReceiver batteryChangedReceiver = new BatteryChangedReceiver();

	// 注册网络变化监视器
	public static void RegisterNetworkReceiver() {
		// An instance that already exists is reused, so the unregister call always removes the one
		// receiver held in this field.
		if (networkChangeReceiver == null) {
			networkChangeReceiver = new NetworkChangeReceiver();
		}

		// Unlike the unregister path, this one does not check for a null current activity before
		// calling registerReceiver on it.
		Activity unity_activity_instance = UnityPlayer.currentActivity;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		unity_activity_instance.registerReceiver(networkChangeReceiver, filter);
		Log.i("ApolloZGame", "RegisterNetworkReceiver");
	}

	// 反注册网络变化监视器
	public static void UnRegisterNetworkReceiver() {
		// The field is cleared after unregistering, so a second unregister does nothing.
		if (networkChangeReceiver != null) {
			Activity unity_activity_instance = UnityPlayer.currentActivity;
			// With no current activity the field stays set and the log line still runs, so a later
			// call can still unregister it.
			if (unity_activity_instance != null) {
				unity_activity_instance.unregisterReceiver(networkChangeReceiver);
				networkChangeReceiver = null;
			}

			Log.i("ApolloZGame", "UnRegisterNetworkReceiver");
		}
	}

	/**
	 * Does nothing when there is no current activity; otherwise it only posts the install intent
	 * and returns before the installer starts.
	 */
	public static void InstallApk(final String path) {
		final Activity activity = UnityPlayer.currentActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				public void run() {
					Log.i("UnityJava", "Call Intent Begin");

					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets the installer screen start in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// file:// URIs can no longer be handed to another app from Android 7.0 (API 24) on
					Uri uri;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						uri = Uri.fromFile(new File(path));
					} else {
						// The authority is the package name plus ".ApolloFileprovider".
						// FileProvider.getUriForFile throws IllegalArgumentException when no
						// provider with that authority covers the file's directory.
						uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".ApolloFileprovider", new File(path));
						// The receiving installer gets a content URI rather than a file path, so
						// it needs this temporary read grant to open it.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					activity.startActivity(intent);

					Log.i("UnityJava", "Call Intent End");
				}
			});
		}
	}

	/**
	 * The single player shared by PlayVideo and IsPlayingVideo, so both see the same playback
	 * state.
	 */
	private static ZGameMediaPlayer mMediaPlayer = new ZGameMediaPlayer();

	/**
	 * While a video is still playing, a new request is dropped and its callback is never called.
	 */
	public static void PlayVideo(final String video_path, final ICallback callback) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!mMediaPlayer.IsPlaying()) {
					// A video that cannot be opened ends at once with state 1, as a playback error does.
					try {
						mMediaPlayer.Play(video_path, callback);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						if (callback != null) callback.OnNotify(1);
					} catch (SecurityException e) {
						e.printStackTrace();
						if (callback != null) callback.OnNotify(1);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						if (callback != null) callback.OnNotify(1);
					} catch (IOException e) {
						e.printStackTrace();
						if (callback != null) callback.OnNotify(1);
					}

				}
			}
		});
	}

	/**
	 * Reads the player directly on the calling thread, so a PlayVideo call still queued on the UI
	 * thread is not reflected yet.
	 */
	public static boolean IsPlayingVideo() {
		return mMediaPlayer.IsPlaying();
	}

	/**
	 * Returns "" on API 29 and later, and on API 23 and later when READ_PHONE_STATE is denied;
	 * otherwise it returns whatever the telephony service reports, which may be null.
	 */
	@SuppressLint({ "HardwareIds", "MissingPermission" })
	public static String GetDeviceIMEI() {
		String imei = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return imei;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (UnityPlayer.currentActivity.checkSelfPermission(
						Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
					return imei;
				}
			}
		}

		Log.i("UnityJava", "***Call GetDeviceIMEI Begin****");
		TelephonyManager telephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// getImei exists only from API 26, so older versions fall back to getDeviceId.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				imei = telephonyManager.getImei();
			} else {
				imei = telephonyManager.getDeviceId();
			}
		}
		Log.i("UnityJava", String.format("***Call GetDeviceIMEI End****%s", imei));
		return imei;
	}

    /**
     * A snapshot shared by the three Get*PssMemory readers. Until UpdateMemInfo fills it, they
     * return the fresh object's default values.
     */
    static Debug.MemoryInfo ms_memoryInfo = new Debug.MemoryInfo();
	public static void UpdateMemInfo() {
		Log.i("Unity", "getMemoryInfo");
        Debug.getMemoryInfo(ms_memoryInfo);
	}

	/**
	 * getTotalPss is reported in kilobytes and reflects the snapshot from the last UpdateMemInfo
	 * call, not the current moment.
	 */
	public static int GetTotalPssMemory() {
		Log.i("Unity", "getTotalPss: " + ms_memoryInfo.getTotalPss());
		return ms_memoryInfo.getTotalPss();
	}

	public static int GetOtherPssMemory() {
	    return ms_memoryInfo.otherPss;
	}

    public static int GetNativePssMemory() {
        return ms_memoryInfo.nativePss;
    }

	/**
	 * Returns the static value that BatteryChangedReceiver last stored; it only changes once
	 * RegisterBatteryReceiver has run and a battery broadcast has arrived.
	 */
	public static int GetBatteryState() {
		return BatteryChangedReceiver.ms_state;
	}

	public static int GetBatteryLevel() {
		return BatteryChangedReceiver.ms_level;
	}
	
	/**
	 * Picks one of three sources. With wifi enabled and connected, it returns the BSSID or the
	 * SSID; the SSID comes back as the platform reports it, often in quotes. Without wifi on SDK
	 * levels below 14, it reads the preferred APN row. Otherwise it returns the lowercased extra
	 * info of the active network. Any path that finds nothing returns "UNKNOWN".
	 */
	public static String GetApnInfo(final int type) {
		Activity unity_activity_instance = UnityPlayer.currentActivity;
		WifiManager wifiManager = (WifiManager) unity_activity_instance.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		boolean iswifiEnabled = wifiManager.isWifiEnabled();
		// The && short-circuits, so the wifi NetworkInfo is only looked up when wifi is enabled.
		boolean isWifiConnected = iswifiEnabled && ((ConnectivityManager) unity_activity_instance
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

		String strNetworkName = "UNKNOWN";
		// 当前使用无线网络
		if (isWifiConnected) {
			try {
				if (wifiManager != null) {
					if (type == APN_ID) {
						WifiInfo info = wifiManager.getConnectionInfo();
						if (info != null) {
							strNetworkName = info.getBSSID();
						}
					} else if (type == APN_NAME) {
						if (wifiManager.getConnectionInfo() != null)
							strNetworkName = wifiManager.getConnectionInfo().getSSID();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("GetApnInfo3", "Exception happened!");
			}
		} else {
			// Android 4.0 以下版本
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				ContentResolver resolver = unity_activity_instance.getContentResolver();
				try {
					Cursor c = resolver.query(PREFERRED_APN_URI, null, null, null, null);
					if (null != c) {
						// An empty cursor is closed and "UNKNOWN" is returned before moveToFirst
						// would fail.
						if (0 == c.getCount()) {
							c.close();
							return strNetworkName;
						}
						c.moveToFirst();
						if (type == APN_ID) {
							int _id = c.getColumnIndex("_id");
							strNetworkName = c.getString(_id);
						} else if (type == APN_NAME) {
							int nameIndex = c.getColumnIndex("name");
							strNetworkName = c.getString(nameIndex);
						}
						c.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
					Log.e("GetApnInfo1", "Exception happened!");
				}
			} else {// Android 4.0 及以后版本
				try {
					ConnectivityManager cManager = (ConnectivityManager) unity_activity_instance
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo nInfo = cManager.getActiveNetworkInfo();
					if (nInfo != null) {
						String subName = nInfo.getExtraInfo();
						if (subName != null) {
							// Both type values give the same result on this branch; for example,
							// an extra info of "Internet" comes back as "internet".
							strNetworkName = subName.toLowerCase();
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
					Log.e("GetApnInfo2", "Exception happened!");
				}
			}
		}
		Log.d("GetApnInfo", "apnInfo:" + strNetworkName);
		return strNetworkName;
	}

	/**
	 * Builds the scheduler lazily against the activity that is current on the first call, then
	 * delegates the id, text, data and time to it unchanged.
	 */
	public static void ScheduleNotification(int _id, String _title, String _text, String _data,
			long _time) {
		if (notificationScheduler == null) {
			notificationScheduler = new NotificationScheduler(UnityPlayer.currentActivity);
		}
		notificationScheduler.scheduleNotification(_id, _title, _text, _data, _time);
	}

	public static void UnscheduleNotification(int _id) {
		if (notificationScheduler == null) {
			notificationScheduler = new NotificationScheduler(UnityPlayer.currentActivity);
		}
		notificationScheduler.unscheduleNotification(_id);
	}

	/**
	 * Available bytes are the available block count times the block size. The cast to long comes
	 * before the multiply so large volumes do not overflow an int: for example, 1,000,000 blocks
	 * of 4096 bytes is 4,096,000,000, which is more than 2,147,483,647.
	 */
	public static long GetAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		stat.restat(path);
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/**
	 * Same calculation as GetAvailableSize, but uses the total block count, so the result covers
	 * the whole filesystem and not just the free part.
	 */
	public static long GetTotalSize(String path) {
		StatFs stat = new StatFs(path);
		stat.restat(path);
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so a newly registered receiver gets the
	 * current battery intent right away and does not have to wait for the next change.
	 */
	public static void RegisterBatteryReceiver() {
		Activity unity_activity_instance = UnityPlayer.currentActivity;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		if (batteryChangedReceiver != null) {
			unity_activity_instance.registerReceiver(batteryChangedReceiver, filter);
			Log.i("ApolloZGame", "RegisterBatteryReceiver");
		}
	}

	public static void UnRegisterBatteryReceiver() {
		// The field is never cleared, so this check always passes. Call this only after
		// RegisterBatteryReceiver, because unregisterReceiver throws IllegalArgumentException for
		// a receiver that is not registered.
		if (batteryChangedReceiver != null) {
			UnityPlayer.currentActivity.unregisterReceiver(batteryChangedReceiver);
			Log.i("ApolloZGame", "UnRegisterBatteryReceiver");
		}
	}

	/**
	 * Posts to the UI thread: it starts RestartService with this package's name, then ends the
	 * process. The service must be started before System.exit(0), because nothing runs after that
	 * call.
	 */
	public static void RestartApplication() {
		Log.i("ApolloZGame", "RestartApplication");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context context = UnityPlayer.currentActivity.getApplicationContext();
				String packageName = context.getPackageName();
				Intent intent = new Intent(context, RestartService.class);
				intent.putExtra("PackageName", packageName);
				Log.i("RestartApplication", "before call startService");
				context.startService(intent);
				Log.i("RestartApplication", "after call startService");
				System.exit(0);
			}
		});
	}


	/**
	 * The authority passed to FileProvider is the caller's authorities string plus
	 * ".ApolloFileprovider". If the file does not exist, nothing is shown.
	 */
	public static void ShareFile(String filePath, String authorities) {
		final Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		File file = new File(filePath);
		if (file.exists()
		) {
			intent.setType("*/*");

			Uri uri;
			// file:// URIs can no longer be shared from Android 7.0 (API 24) on
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				uri = Uri.fromFile(file);
			} else	{
				uri = FileProvider.getUriForFile(activity, authorities + ".ApolloFileprovider" , file);
			}

			intent.putExtra(Intent.EXTRA_STREAM, uri);
			
			// Wrapping the intent in a chooser makes the user pick the target app every time, with
			// the given title.
			activity.startActivity(Intent.createChooser(intent, "TKFrame-SendFile"));
		}
	}

	/**
	 * The pattern alternates off and on durations in milliseconds, starting with a delay. A repeat
	 * of -1 plays it once; any other value is the index to loop from. For example, {0,200,100,200}
	 * with -1 vibrates 200 ms, pauses 100 ms, then vibrates 200 ms.
	 */
	public static void SetVibrator(long[] pattern, int repeat) {
		final Activity activity = UnityPlayer.currentActivity;
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);  // repeat是一个int型，控制是否重复震动
		Log.i("JKChess Vibrator", "mpattern = " + Arrays.toString(pattern));
	}

	/**
	 * Only acts on API 28 and later, and posts the window change to the UI thread; on older
	 * versions it does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.P)
	public static void SetFullScreenOnAndroidP() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override public void run() {
						final Activity activity = UnityPlayer.currentActivity;
						Window w = activity.getWindow();
						w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

						// android P 全面屏
						WindowManager.LayoutParams lp = w.getAttributes();
						// SHORT_EDGES lets the window's content extend into the display cutout
						// along the screen's short edges.
						lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
						w.setAttributes(lp);
					}
				});
		}

	}
	
	/**
	 * On API 28 and later the platform cutout API decides. Below that, Build.MANUFACTURER is
	 * compared with four exact, case-sensitive strings, and any other maker gets 0.
	 */
	public static int GetNotchSize() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return GetNotchSizeOnAndroidP();
		}
		else {
			if (Build.MANUFACTURER.equals("vivo")) {
				return GetVIVODisplayInfo();
			}

			if (Build.MANUFACTURER.equals("HUAWEI")) {
				return GetHUAWEIDisplayInfo();
			}

			if (Build.MANUFACTURER.equals("Xiaomi")) {
				return GetXIAOMIDisplayInfo();
			}

			if (Build.MANUFACTURER.equals("OPPO")) {
				return GetOPPODisplayInfo();
			}

			return 0;
		}
	}
	
	/**
	 * Returns the larger of the left and right safe insets and ignores top and bottom; for
	 * example, left 0 and right 84 gives 84. Without a cutout it returns 0.
	 */
	private static int GetNotchSizeOnAndroidP() {
		int notch = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final Activity activity = UnityPlayer.currentActivity;
			DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (displayCutout != null) {
				int left = displayCutout.getSafeInsetLeft();
				int right = displayCutout.getSafeInsetRight();
				if (left > right) {
					notch = left;
				} else {
					notch = right;
				}
			}
		}

		return notch;
	}

	// 华为刘海屏幕适配
	private static int GetHUAWEIDisplayInfo() {
		// If the secure setting "display_notch_status" equals 1, it returns 0 without any
		// reflection. Otherwise it returns the second element of the int array from the reflected
		// getNotchSize, and any exception leaves 0.
		int res = 0;
		try {
			final Activity activity = UnityPlayer.currentActivity;
			if (activity == null) {
				return res;
			}
			
			boolean hasNotchInScreen = Settings.Secure.getInt(activity.getContentResolver(), "display_notch_status", 0) == 1;
			if (hasNotchInScreen) {
				return res;
			}

			ClassLoader cl = activity.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			int[] notchSize = (int[]) get.invoke(HwNotchSizeUtil);

			res = notchSize[1];
		} catch (ClassNotFoundException e) {
			Log.e("test", "getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "getNotchSize Exception");
		}

		return res;
	}

	// 小米刘海屏幕适配
	private static int GetXIAOMIDisplayInfo() {
		// Goes on only when the reflected system property "ro.miui.notch" equals 1. From API 17
		// on, a global "force_black" setting of 1 also returns 0. The result is the framework
		// dimen "notch_height" in pixels, and a resource id of 0 means it was not found.
		int result = 0;

		try {
			final Activity activity = UnityPlayer.currentActivity;
			if (activity == null) {
				return result;
			}

			ClassLoader cl = activity.getClassLoader();
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
			int isNotch = (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0);
			if (isNotch != 1) {
				return result;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1) {
					return result;
				}
			}

			int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
			if (resourceId > 0) {
				result = activity.getResources().getDimensionPixelSize(resourceId);
			}
		} catch (ClassNotFoundException e) {
			Log.e("Notch", "getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("Notch", "getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("Notch", "getNotchSize Exception");
		}

		return result;
	}

	// VIVO刘海屏幕适配
	private static int GetVIVODisplayInfo() {
		// Calls the first declared method whose name matches "isFeatureSupport" ignoring case,
		// passing the given flag. A true answer gives the fixed value 90; false, no matching
		// method or any exception gives 0.
		Boolean isNotch = false;
		try {
			final Activity activity = UnityPlayer.currentActivity;
			ClassLoader cl = activity.getClassLoader();
			Class ftFeature = cl.loadClass("android.util.FtFeature");
			Method[] methods = ftFeature.getDeclaredMethods();
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {
					Method m = methods[i];
					if (m.getName().equalsIgnoreCase("isFeatureSupport")) {
						isNotch = (Boolean) m.invoke(ftFeature, 0x00000020);
						break;
					}
				}
			}
		} catch (ClassNotFoundException e) {
			Log.e("test", "getNotchSize ClassNotFoundException");
		} catch (Exception e) {
			Log.e("test", "getNotchSize Exception");
		}

		if (isNotch) {
			return 90;
		}
			
		return 0;
	}

	// OPPO刘海屏幕适配
	private static final String FEATURE_OPPO = "com.oppo.feature.screen.heteromorphism";	
	/**
	 * When that feature is present, it returns the framework "status_bar_height" dimen in pixels;
	 * otherwise, or on any exception, it returns 0.
	 */
	private static int GetOPPODisplayInfo() {
		int result = 0;
		try {
			final Activity activity = UnityPlayer.currentActivity;
			PackageManager pm = activity.getPackageManager();
			if (!pm.hasSystemFeature(FEATURE_OPPO)) {
				return result;
			}
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = activity.getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
			Log.e("test", "getNotchSize Exception");
		}

		return result;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static float GetScreenRatio() {
		float height = 0.0f;
		float width = 0.0f;
		try {
			Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// 可能有虚拟按键的情况
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point point = new Point();
				display.getRealSize(point);
				width = point.x;
				height = point.y;
			}
			// 部分4.2以下的机型有虚拟按键，所以使用反射api获取
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// On API 14 to 16, getRealSize is unavailable, so the hidden raw size getters are
				// looked up by reflection on Display.
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				width = (Integer) mGetRawW.invoke(display);
				height = (Integer) mGetRawH.invoke(display);
			}
			// 无虚拟按键
			else {
				width = dm.widthPixels;
				height = dm.heightPixels;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return width / height;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static int GetScreenWidth() {
		int width = 0;
		try {
			Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// 可能有虚拟按键的情况
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point point = new Point();
				display.getRealSize(point);
				width = point.x;
			}
			// 部分4.2以下的机型有虚拟按键，所以使用反射api获取
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				width = (Integer) mGetRawW.invoke(display);
			}
			// 无虚拟按键
			else {
				width = dm.widthPixels;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return width;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static int GetScreenHeight() {
		int height = 0;
		try {
			Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// 可能有虚拟按键的情况
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point point = new Point();
				display.getRealSize(point);
				height = point.y;
			}
			// 部分4.2以下的机型有虚拟按键，所以使用反射api获取
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				height = (Integer) mGetRawH.invoke(display);
			}
			// 无虚拟按键
			else {
				height = dm.heightPixels;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return height;
	}
	
	//复制到剪切板
	public void CopyTextToClipboard(final String text){  
		final Activity activity = UnityPlayer.currentActivity;  
		if(activity != null){  
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					//创建剪贴内容
					ClipData clip = ClipData.newPlainText("playerId", text);
					//赋值
					clipboard.setPrimaryClip(clip);
				}
			});
			
		}
	}
	
	//从剪切板读取
	public String getTextFromClipboard(){
		// Returns "" when there is no current activity, no primary clip, or a clip that is not
		// plain text; otherwise only the first item's text is read.
		String content = "";
		Activity activity = UnityPlayer.currentActivity;  
		if(activity != null){  
			// Gets a handle to the clipboard service.
			ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);

			// Only plain text clips are read.
			if (clipboard.hasPrimaryClip()
					&& clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				// Gets the clipboard as text.
				ClipData item = clipboard.getPrimaryClip();
				content = item.getItemAt(0).getText().toString();
			}
			
		}
		return content;
	}

	/**
	 * The API level as an integer, such as 29 on Android 10, for callers that branch on platform
	 * features.
	 */
	public static int GetOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Free bytes that apps can use on the data partition. getAvailableBytes needs API 18, and any
	 * exception gives -1, so the caller can tell failure apart from a full disk reporting 0.
	 */
	public static long GetFreeDiskSize() {
		Log.d("TKFrameUtil", "GetFreeDiskSize");
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			return stat.getAvailableBytes();
		} catch (Exception exp) {
			Log.e("TKFrameUtil", exp.toString());
		}
		return -1;
	}

    /**
     * Joins language and country with a hyphen, for example "en-US"; a locale with no country
     * gives something like "en-".
     */
    public static String getCurrentLanguage() {
		Log.d("TKFrameUtil", "getCurrentLanguage");
        String lang = Locale.getDefault().getLanguage();
		Log.d("TKFrameUtil", lang);
        String country = Locale.getDefault().getCountry();
		Log.d("TKFrameUtil", country);
        return lang + "-" + country;
    }

}
