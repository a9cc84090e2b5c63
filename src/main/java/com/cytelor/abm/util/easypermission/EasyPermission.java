/*
 * Builds a list of runtime permissions and asks the system only for those not yet granted. A
 * headless PermissionFragment receives the result and turns it into a PermissionRequestListener
 * call. When nothing needs asking, or the platform is older than Marshmallow, request answers at
 * once with the current grant state. Otherwise the work is posted to the main looper, and that
 * step finds or adds the fragment before handing it the request.
 */
package com.cytelor.abm.util.easypermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请: with(activity).addPermissions(...).request(listener)。结果由一个不显示界面的
 * Fragment 接收, 调用方不必重写 onRequestPermissionsResult。
 */
public class EasyPermission {

	private static final String FRAGMENT_TAG = "EasyPermissionFragment";
	/**
	 * Checked in the fragment's onRequestPermissionsResult, so results with any other request code
	 * are ignored.
	 */
	private static final int REQUEST_CODE = 0x4550;

	private final Activity activity;
	private List<String> permissions = new ArrayList<String>();

	private EasyPermission(Activity activity) {
		this.activity = activity;
	}

	public static EasyPermission with(Activity activity) {
		return new EasyPermission(activity);
	}

	/**
	 * Keeps the first-added order and skips duplicates; a null array adds nothing.
	 */
	public EasyPermission addPermissions(String... permissions) {
		if (permissions != null) {
			for (String p : permissions) {
				if (!this.permissions.contains(p)) {
					this.permissions.add(p);
				}
			}
		}
		return this;
	}

	/**
	 * 全部已授权时立即回调 onGrant; 否则(在主线程稍后)向系统申请未授权的那些, 结果在主线程回调。
	 */
	public void request(PermissionRequestListener listener) {
		List<String> need = new ArrayList<String>();
		for (String p : permissions) {
			if (!isPermissionGrant(activity, p)) {
				need.add(p);
			}
		}
		// Below Marshmallow, checkSelfPermission reflects the install-time grant, so the map is
		// built directly and no dialog is shown.
		if (need.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Map<String, GrantResult> result = new LinkedHashMap<String, GrantResult>();
			for (String p : permissions) {
				result.put(p, isPermissionGrant(activity, p) ? GrantResult.GRANT : GrantResult.DENIED);
			}
			if (listener != null) {
				listener.onGrant(result);
			}
			return;
		}
		// A copy, so permissions added to this object after request returns do not change the
		// result map.
		final List<String> all = new ArrayList<String>(permissions);
		final String[] needArray = need.toArray(new String[need.size()]);
		final PermissionRequestListener l = listener;
		// Posted so that a request made inside onCreate runs once the activity (and its fragment
		// manager) has been created.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A destroyed activity gets no request at all, and the listener is never called.
				if (activity.isDestroyed()) {
					return;
				}
				// This path skips the fragment, so the listener is never called here either.
				if (activity.isFinishing()) {
					// A finishing activity gets no result; the system still records the choice.
					ActivityCompat.requestPermissions(activity, needArray, REQUEST_CODE);
					return;
				}
				FragmentManager fm = activity.getFragmentManager();
				PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
				if (fragment == null) {
					fragment = new PermissionFragment();
					fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
					// Runs the add right away so the fragment is attached before
					// requestPermissions is called on it.
					fm.executePendingTransactions();
				}
				// A reused fragment has its list and listener overwritten, so only the listener
				// passed last receives the next result.
				fragment.request(all, needArray, l);
			}
		});
	}

	/**
	 * 是否已授予全部给出的权限。
	 */
	public static boolean isPermissionGrant(Context context, String... permissions) {
		// A null array, like an empty one, counts as all granted.
		if (permissions == null) {
			return true;
		}
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 打开本应用的系统设置页, 供用户手动开启权限。
	 */
	public static void openSettingPage(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		// A context that is not an activity can only start an activity in a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 不显示界面, 只代为申请权限并接收结果。
	 */
	public static class PermissionFragment extends Fragment {

		private List<String> all;
		private PermissionRequestListener listener;

		void request(List<String> all, String[] need, PermissionRequestListener listener) {
			this.all = all;
			this.listener = listener;
			requestPermissions(need, REQUEST_CODE);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE || listener == null) {
				return;
			}
			// The listener is cleared before it is called, so a second delivery for the same
			// request is ignored.
			PermissionRequestListener l = listener;
			listener = null;
			List<String> asked = Arrays.asList(permissions);
			Map<String, GrantResult> result = new LinkedHashMap<String, GrantResult>();
			String stopped = null;
			for (String p : all) {
				int i = asked.indexOf(p);
				// A permission that was not asked for was already granted, so its current state is
				// read again. One that was asked for but has no matching result entry, for example
				// an empty array after an interrupted request, counts as denied.
				boolean granted = i < 0 ? isPermissionGrant(getActivity(), p)
						: (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
				result.put(p, granted ? GrantResult.GRANT : GrantResult.DENIED);
				// The first permission that is denied and has no rationale to show ends in
				// onCancel instead of onGrant. Example: all = [CAMERA, RECORD_AUDIO], with only
				// RECORD_AUDIO asked and denied, and no rationale shown for it, gives
				// onCancel(RECORD_AUDIO).
				if (!granted && stopped == null && !shouldShowRequestPermissionRationale(p)) {
					stopped = p;
				}
			}
			if (stopped != null) {
				l.onCancel(stopped);
			} else {
				l.onGrant(result);
			}
		}
	}
}
