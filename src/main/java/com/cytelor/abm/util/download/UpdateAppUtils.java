/*
 * A builder-style update flow. from() wraps an Activity, setters record the server version, apk
 * URL and notes, and update() compares version codes and shows a confirm dialog. Confirming leads
 * to confirmDownload, which asks again when not on WiFi, then to startDownload, which may defer to
 * the Activity's isCanInstall, then to downloadAPP. downloadAPP enqueues a DownloadManager request
 * and registers a receiver that opens the installer when that download completes. The builder
 * fields must be set before update(), since every later step reads them.
 */
package com.cytelor.abm.util.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.download.customview.ConfirmDialog;
import com.cytelor.abm.util.download.feature.Callback;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 应用更新: 服务器版本较新时弹出更新说明, 确认后用系统 DownloadManager 下载 apk, 下载完成后打开安装。
 * 版本号的整数形式同 AndroidUtil.getIntVersion。
 */
public class UpdateAppUtils {

	/**
	 * Must match the FileProvider authority declared in the manifest, or getUriForFile throws on
	 * Android 7 and above.
	 */
	private static final String FILE_PROVIDER_AUTHORITY = "com.cytelor.ybzhan.fileprovider";
	private static final String APK_MIME = "application/vnd.android.package-archive";

	private Activity activity;
	/**
	 * If left at 0, update() returns early whenever the installed version's integer is 0 or more.
	 */
	private int serverVersionCode = 0;
	private String serverVersionName = "";
	private String apkPath = "";
	private String updateInfo = "";
	private boolean isForce = false;

	private UpdateAppUtils(Activity activity) {
		this.activity = activity;
	}

	public static UpdateAppUtils from(Activity activity) {
		return new UpdateAppUtils(activity);
	}

	public UpdateAppUtils serverVersionCode(int serverVersionCode) {
		this.serverVersionCode = serverVersionCode;
		return this;
	}

	public UpdateAppUtils serverVersionName(String serverVersionName) {
		this.serverVersionName = serverVersionName;
		return this;
	}

	public UpdateAppUtils apkPath(String apkPath) {
		this.apkPath = apkPath;
		return this;
	}

	public UpdateAppUtils updateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
		return this;
	}

	/** 强制更新: 对话框没有"取消", 不能返回关闭 */
	public UpdateAppUtils isForce(boolean isForce) {
		this.isForce = isForce;
		return this;
	}

	/**
	 * 服务器版本比本地新时弹出更新对话框, 否则什么也不做。
	 */
	public void update() {
		// Equal versions count as up to date; only a strictly larger server code continues.
		if (serverVersionCode <= AndroidUtil.getIntVersion(activity)) {
			LogUtil.v("update: already newest " + AndroidUtil.getVersion(activity));
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(activity, new Callback() {
			@Override
			public void callback(int which) {
				// which == 1 is taken as confirm; any other value does nothing.
				if (which == 1) {
					confirmDownload();
				}
			}
		});
		dialog.setContent(updateInfo, isForce, "发现新版本:" + serverVersionName);
		// A forced update can't be dismissed with back or by touching outside the dialog.
		dialog.setCancelable(!isForce);
		dialog.show();
	}

	/** 非 WiFi 时先询问是否继续 */
	private void confirmDownload() {
		if (isWifiConnected(activity)) {
			startDownload();
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(activity, new Callback() {
			@Override
			public void callback(int which) {
				if (which == 1) {
					startDownload();
				}
			}
		});
		dialog.setContent("目前手机不是WiFi状态<br>确认是否继续下载更新？", isForce, "");
		dialog.setCancelable(!isForce);
		dialog.show();
	}

	/**
	 * 调用方 Activity 若有 public boolean isCanInstall()(如 CheckUpdateActivity), 先由它确认可以安装;
	 * 它返回 false 时已去申请安装权限, 得到后由它调用 downloadAPP()。
	 */
	private void startDownload() {
		try {
			// getMethod finds only public methods, including inherited ones. A missing method
			// falls through to the download.
			Method method = activity.getClass().getMethod("isCanInstall");
			// If invoke returned null, unboxing would throw; the catch below would log it and the
			// download would still go ahead.
			if (!((Boolean) method.invoke(activity))) {
				return;
			}
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			// Other reflection failures are logged, and the download still proceeds.
			LogUtil.e("isCanInstall", e);
		}
		downloadAPP();
	}

	/**
	 * 下载 apk 到应用的外部下载目录, 完成后打开安装界面。
	 */
	public void downloadAPP() {
		// The application context is used so the registered receiver is not tied to the Activity's
		// lifetime.
		final Context context = activity.getApplicationContext();
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// With no DownloadManager or an empty URL, the method ends silently without telling the
		// user.
		if (manager == null || apkPath == null || apkPath.length() == 0) {
			return;
		}
		// Package p with version name 2.1 gives p_2.1.apk, so each version gets its own file name.
		final String fileName = context.getPackageName() + "_" + serverVersionName + ".apk";
		File old = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
		// A leftover file with the same name is removed first, so the installer later opens only
		// the newly downloaded file at this path.
		if (old.exists()) {
			old.delete();
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkPath));
		request.setTitle(serverVersionName);
		request.setMimeType(APK_MIME);
		// Keeps the notification visible after the download completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		// The id returned by enqueue identifies this download in the completion broadcast.
		final long downloadId = manager.enqueue(request);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// The completion broadcast is sent for every finished download. Other ids are
				// ignored, and the receiver stays registered for them.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregisters on its own download, so it acts only once.
				ctx.unregisterReceiver(this);
				// The path is rebuilt from the same directory and file name given to
				// setDestinationInExternalFilesDir.
				installApk(ctx, new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName));
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	private static void installApk(Context context, File apk) {
		// A failed or removed download leaves no file, and installation is skipped silently.
		if (!apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required because the starting context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apk);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, APK_MIME);
		context.startActivity(intent);
	}

	/**
	 * 当前网络是否 WiFi。
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only an active, connected WiFi network counts. Mobile data, no network or a null manager
		// all give false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
