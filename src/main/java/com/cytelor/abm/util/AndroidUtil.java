/*
 * Stateless static helpers over Android services. They cover the app version and its integer form,
 * values sent to the server, screen size, EXIF and bitmap rotation, storage and network checks, a
 * pinned launcher shortcut, and the distance from the stored current position. getIntVersion
 * chains getVersion into getIntVersionFormAndroidVersion. hasShortCut can only find the shortcut
 * that addShortcut pins under SHORTCUT_ID.
 */
package com.cytelor.abm.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.util.DisplayMetrics;

import com.cytelor.abm.R;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.SexTypes;

import java.io.IOException;

public class AndroidUtil {

	/** 桌面快捷方式的 id */
	private static final String SHORTCUT_ID = "launcher";

	/**
	 * 本应用的版本号(versionName), 作为协议里的 version 发给服务器; 取不到时为 ""。
	 */
	public static String getAndroidVerSion(Context context) {
		return getVersion(context);
	}

	/**
	 * 应用版本名(versionName), 取不到时为 ""。
	 */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName may be null; mapping it to an empty string spares callers a null check.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 本地版本的整数形式, 规则同 getIntVersionFormAndroidVersion。
	 */
	public static int getIntVersion(Context context) {
		return getIntVersionFormAndroidVersion(getVersion(context));
	}

	/**
	 * "1.25" -> 125, 与 CheckUpdateActivity 相同: (int)(版本 * 100); 不是数字时为 0。
	 */
	public static int getIntVersionFormAndroidVersion(String version) {
		try {
			// Examples: "1.25" gives 125 and "2" gives 200. "1.2.3" throws NumberFormatException,
			// and a null version throws at trim; both are caught and give 0.
			return (int) (Double.valueOf(version.trim()) * 100);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 聊天提醒: 1 声音, 2 震动, 3 声音+震动, 4 关闭; 未设置(0)时为 3。
	 */
	public static byte getUserMessageRemind(Context context) {
		byte remind = Config.Global.getMessageRemind(context);
		return remind == 0 ? (byte) 3 : remind;
	}

	/**
	 * 发给服务器的性别: 男、女原样, 其他(含自己未设置)为未知。
	 */
	public static byte getUserSex(byte sex) {
		if (sex == SexTypes.Male.getValue() || sex == SexTypes.Female.getValue()) {
			return sex;
		}
		return SexTypes.Unknown.getValue();
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** 屏幕宽(像素) */
	public static int getDisplayMetricsWith(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	/** 屏幕高(像素) */
	public static int getDisplayMetricsHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	public static int getWidth(Context context) {
		return getDisplayMetricsWith(context);
	}

	public static int getHeight(Context context) {
		return getDisplayMetricsHeight(context);
	}

	/**
	 * 读取图片 EXIF 的旋转角度: 0, 90, 180 或 270。
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag falls back to ORIENTATION_NORMAL, which gives 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			// Flipped and transposed orientations also give 0; only the three pure rotations are
			// mapped.
			default:
				break;
			}
		} catch (IOException e) {
			// An unreadable file is logged and gives 0, the same as no rotation.
			LogUtil.e("readPictureDegree " + e.getMessage());
		}
		return degree;
	}

	/**
	 * 把图片旋转 angle 度, 返回新图片。
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees swaps the
		// sides: 400x300 becomes 300x400. The true flag filters pixels for angles that are not
		// multiples of 90. With angle 0 and an immutable source, createBitmap may return the same
		// object, so recycling the input could also free the result.
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static boolean isSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service the method reports no network instead of failing.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return info != null && info.isConnected();
	}

	/** 是否飞行模式 */
	public static boolean isAirFly(Context context) {
		// Settings.Global needs API 17 or later; a missing setting counts as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * 桌面上是否已有本应用的快捷方式(只能查到 addShortcut 固定的那个)。
	 */
	public static boolean hasShortCut(Context context) {
		// ShortcutManager exists only from API 25 (N_MR1). Older devices always get false, even if
		// a shortcut was pinned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			ShortcutManager manager = context.getSystemService(ShortcutManager.class);
			if (manager != null) {
				for (ShortcutInfo info : manager.getPinnedShortcuts()) {
					// Only the id that addShortcut uses is matched.
					if (SHORTCUT_ID.equals(info.getId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 在桌面创建启动本应用的快捷方式。
	 */
	public static void addShortcut(Context context) {
		// Returns without any signal when the launcher cannot pin shortcuts.
		if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			return;
		}
		// A shortcut's intent needs an action, so ACTION_MAIN is set on the launch intent.
		launch.setAction(Intent.ACTION_MAIN);
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
				.setShortLabel(context.getString(R.string.app_name))
				.setIcon(IconCompat.createWithResource(context, R.drawable.site_launcher))
				.setIntent(launch)
				.build();
		// Passing null means no callback arrives after the request; the launcher may still ask the
		// user to confirm.
		ShortcutManagerCompat.requestPinShortcut(context, info, null);
	}

	/**
	 * 当前位置(Config.Global 中的经纬度)到 (lat, lon) 的距离, 单位米; 任一位置未知时为 0。
	 */
	public static double getDistanceLocation(Context context, String lat, String lon) {
		try {
			// Any null or unparsable coordinate, stored or passed in, throws and is caught below,
			// so a result of 0 can also mean unknown.
			double lat1 = Double.parseDouble(Config.Global.getCurrentLat(context));
			double lon1 = Double.parseDouble(Config.Global.getCurrentLon(context));
			double lat2 = Double.parseDouble(lat);
			double lon2 = Double.parseDouble(lon);
			double radLat1 = Math.toRadians(lat1);
			double radLat2 = Math.toRadians(lat2);
			double a = Math.sin((radLat2 - radLat1) / 2);
			double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
			// Haversine term h = sin²(Δlat/2) + cos lat1 · cos lat2 · sin²(Δlon/2), with the
			// inputs in radians.
			double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
			// Distance = 2R · asin(√h) with R = 6378137 m. One degree of latitude along a meridian
			// gives about 111319 m. min(1, ...) stops rounding from pushing the asin argument
			// above 1 for nearly opposite points, which would give NaN.
			return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
		} catch (Exception e) {
			return 0;
		}
	}
}
