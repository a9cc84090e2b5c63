/*
 * Holds the application context shared by the statistics code and derives device and app details
 * from it: version name, language, MAC address, IMEI, OS version, and values cached through
 * StatisticsPreference. statisticsInit must run first, because setContext stores the context that
 * most getters read, and several of them throw NullPointerException while it is null. getParams
 * joins those details once into a query string that both the control URL and the upload URL
 * append. statisticsInit also starts a background thread that asks Controller to fetch the remote
 * switches and then submit data.
 */
package cn.garrilix.lib.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 统计sdk设定配置
 */
public abstract class Config {

	/**
	 * Application context set by setContext; null until statisticsInit or setContext has run.
	 */
	private static Context mContext;
	/**
	 * Cached query string; built on the first getParams call and reused after that, so later
	 * changes in version, MAC or IMEI are not picked up.
	 */
	private static String params = "";

	// 云端配置获取地址
	protected static final String URL_STATISTICS_CONTROL = "https://uplog.photo-stats.example/mobileapp/nac";

	// 数据上传地址
	protected static final String URL_STATISTICS_POST = "https://uplog.photo-stats.example/mobileapp/nupload-log";

	// 是否云端控制统计 true 支持 false 不支持
	public static final boolean SUPPORT_STATISTICS = false;

	// 统计数据同步方式
	public static final boolean STATISTICS_SYNC_CACHE = false;

	// 默认统计天数
	protected static final int STATISTICS_DAY = 180;

	/**
	 * 获取上下文
	 */
	public static Context getContext(){
		return mContext;
	}

	/**
	 * 赋值上下文
	 */
	public static void setContext(Context ctx){
		// Keeps the application context rather than the caller's, so a static field does not hold
		// on to an Activity.
		mContext = ctx.getApplicationContext();
	}

	/**
	 * 初始化
	 * @param ctx 上下文
	 */
	public static void statisticsInit(final Context ctx) {
		try {
			// The exception is caught by the handler below and only printed, so a null context
			// makes statisticsInit return quietly without setting anything.
			if (ctx == null) {
				throw new NullPointerException("statisticsInit Context is null.");
			}
			setContext(ctx);
			// 异步取控制数据
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs on its own thread because the control fetch does blocking network I/O,
					// which Android does not allow on the main thread.
					Controller.getInstance().asyncAnalysisControl(ctx);
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取统计开关地址
	 * @return
	 */
	public static String getStatisticsControlUrl() {
		// Control base URL followed by the cached device query string.
		return URL_STATISTICS_CONTROL + getParams();
	}

	/**
	 * 读取文件
	 * @param path
	 * 			路径
	 * @return
	 * @throws IOException
	 */
	public static String loadFileAsString(String path) throws IOException {
		StringBuffer data = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(path));
		char[] buffer = new char[1024];
		int numChars;
		// read returns -1 at end of file; each chunk is appended using only the count actually
		// read, so stale characters left in the buffer are not added.
		while ((numChars = reader.read(buffer)) != -1) {
			data.append(String.valueOf(buffer, 0, numChars));
		}
		reader.close();
		return data.toString();
	}

	/**
	 * 获取ip地址
	 */
	public static String getIpAddress() {

		String uip = StatisticsPreference.getInstance(mContext).getUip();

		return uip;
	}

	/**
	 * int转ip格式
	 * @param paramHost
	 * 			int值
	 * @return
	 */
	private static String intToIp(int paramHost) {

		return String.valueOf(paramHost & 0xFF) + "." + (paramHost >> 8 & 0xFF
		) + "." + (paramHost >> 16 & 0xFF) + "." + (paramHost >> 24 & 0xFF);
	}

	/**
	 * 获取mac地址
	 */
	public static String getMacAddress() {
		String macAddress = "";
		try {
			// Reads the eth0 address from sysfs, uppercases it and keeps 17 characters, the length
			// of an "AA:BB:CC:DD:EE:FF" address; an IOException leaves macAddress empty.
			String mac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			if (mac != null) {
				macAddress = mac;
			}
		} catch (IOException e) {
		}
		// Falls back to the Wi-Fi connection info when the file gave nothing or the literal text
		// "null".
		if (TextUtils.isEmpty(macAddress) || "null".equals(macAddress)) {
			macAddress = getMacInWifi();
		}
		return macAddress;
	}

	/**
	 * 获取wifi的mac地址
	 * <uses-permission
	 * android:name="android.permission.ACCESS_WIFI_STATE" />
	 * @return macAddress
	 */
	private static String getMacInWifi() {
		if (mContext == null) {
			throw new NullPointerException("getMacInWifi Context is null.");
		}
		WifiManager wifiMan = (WifiManager) mContext.getSystemService(
				Context.WIFI_SERVICE);
		return wifiMan.getConnectionInfo().getMacAddress();
	}

	/**
	 * 取URL后参数
	 * @return
	 */
	private static String getParams() {
		// Built only while params still holds its initial empty literal; each later call returns
		// the stored string.
		if(params == ""){
			String version = getVersionName();
			String language = getLanguage();
			String mac = getMacAddress();
			String imei = getIMEI();
			String os_ver = getOsVersion();
			// Produces a string of the form
			// "?version=…&language=…&mac=…&app_id=0&imei=…&os_ver=…&channelId=donggua", with
			// app_id and channelId fixed.
			params = "?version=" + version + "&language=" + language + "&mac="
					+ mac + "&app_id=0&imei=" + imei + "&os_ver="
					+ os_ver + "&channelId=donggua";
		}
		return params;
	}

	/**
	 * 获取公统计post接口地址
	 * @return
	 */
	public static String getStaticsticsPostUrl() {
		return URL_STATISTICS_POST + getParams();
	}

	/**
	 * 读取assets目录文件内容
	 * @param context
	 * 			context
	 * @param filename
	 * 			文件名
	 * @return
	 */
	public static String getFromAssets(Context context, String filename) {

		// Lines are appended without separators, so the line breaks of the asset are dropped.
		StringBuilder buffer = new StringBuilder();
		InputStreamReader in = null;
		BufferedReader reader = null;
		try {
			in = new InputStreamReader(context.getResources().getAssets()
					.open(filename));
			reader = new BufferedReader(in);
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			// Any read or close failure clears the buffer, so the caller gets an empty string
			// rather than partial content.
			buffer.setLength(0);
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				buffer.setLength(0);
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}

	/**
	 * 取当前是否连接Wifi 依赖权限 <uses-permission
	 * android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
	 * @return (true连接：false没连接)
	 */
	public static boolean isWiFiActive() {
		boolean isWiFi = false;
		// Stays false when no context has been set or the system gives no network list.
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null) {
				NetworkInfo[] mNetworkInfos = mConnectivityManager
						.getAllNetworkInfo();
				if (mNetworkInfos != null) {
					for (int i = 0; i < mNetworkInfos.length; i++) {
						// Accepts a type name of "WIFI" in any letter case; the loop stops at the
						// first such network that is connected.
						if (mNetworkInfos[i].getTypeName().equals("WIFI")
								|| mNetworkInfos[i].getTypeName().toLowerCase()
										.equals("wifi")) {
							if (mNetworkInfos[i].isConnected()) {
								isWiFi = true;
								break;
							}
						}
					}
				}
			}
		}
		return isWiFi;
	}

	/**
	 * 获取imei 依赖权限<uses-permission
	 * android:name="android.permission.READ_PHONE_STATE" /
	 * 
	 * @return 当前IMEI
	 */
	public static String getIMEI() {
		if (mContext == null) {
			throw new NullPointerException("getIMEI Context is null.");
		}
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取用户语言(en)
	 * @return null或语言名称
	 */
	public static String getLanguage() {
		// Returns the ISO language code of the default locale, such as "en".
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获取操作系统版本
	 * @return
	 */
	public static String getOsVersion() {
		String osVersion = StatisticsPreference.getInstance(mContext)
				.getOsVersion();
		// Prefers the cached value; on first use it takes Build.VERSION.RELEASE and saves it, so
		// later calls return the stored value.
		if (TextUtils.isEmpty(osVersion)) {
			osVersion = Build.VERSION.RELEASE;
			StatisticsPreference.getInstance(mContext).setOsVersion(osVersion);
		}
		return osVersion;
	}

	/**
	 * 获取上次判断结果是否支持统计
	 * @return
	 */
	public static boolean getStatisticsSupport() {
		boolean SupportStatistic = false;

		String sSupportStatistic = StatisticsPreference.getInstance(mContext)
				.getStatisticsSupport();
		// Only a stored "1" means supported; any other value, or none, yields false.
		if (!TextUtils.isEmpty(sSupportStatistic)) {
			SupportStatistic = sSupportStatistic.equals("1") ? true : false;
		}
		return SupportStatistic;
	}

	/**
	 * 获取上次判断结果是否支统计计
	 * @return
	 */
	public static int getStatisticsSupport2() {
		int SupportStatistic = 0;

		String sSupportStatistic = StatisticsPreference.getInstance(mContext)
				.getStatisticsSupport();
		// Maps stored "1" to 1 and "2" to 2; any other non-empty value gives 0.
		if (!sSupportStatistic.isEmpty()) {
			if (sSupportStatistic.equals("1")) {
				SupportStatistic = 1;
			} else if (sSupportStatistic.equals("2")) {
				SupportStatistic = 2;
			}
		}
		return SupportStatistic;
	}

	/**
	 * 取本app版本号
	 * @return
	 */
	public static String getVersionName() {
		String versionName = "";
		try {
			// This NullPointerException is not caught by the NameNotFoundException handler below,
			// so it reaches the caller.
			if (mContext == null) {
				throw new NullPointerException("getVersionName Context is null.");
			}
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			// Stays the empty string when the package lookup fails.
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取上次保存的统计天数，未设置或为0时取默认值
	 * @return
	 */
	public static int getStatiticsDay() {
		String sDay = StatisticsPreference.getInstance(mContext)
				.getStatisticsDay();
		int day = 0;
		// An empty or "0" value falls back to STATISTICS_DAY (180); otherwise the text is parsed,
		// so "30" gives 30, and non-numeric text throws NumberFormatException from
		// Integer.valueOf.
		if (TextUtils.isEmpty(sDay) || sDay.equals("0")) {
			day = STATISTICS_DAY;
		} else {
			day = Integer.valueOf(sDay);
		}

		return day;
	}

}
