/*
 * Cold-start entry: checks the listed runtime permissions and requests them if any is missing.
 * Without waiting for the answer, it starts PtyService, creates a home-screen shortcut once, opens
 * WelcomeActivity and finishes. If the user cancels the request, a toast warns that some features
 * may not work and the app settings page opens.
 */
package com.cytelor.abm.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.easypermission.EasyPermission;
import com.cytelor.abm.util.easypermission.GrantResult;
import com.cytelor.abm.util.easypermission.PermissionRequestListener;

import java.util.Map;

/**
 * 冷启动，app开屏
 */
public class StartupActivity extends BaseActivity {

	/**
	 * Checked as one set; if any one is missing, the whole set is requested.
	 */
	private static String[] PERMISSIONS_ALL = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**
		 * 权限检查
		 */
		if (!EasyPermission.isPermissionGrant(this, PERMISSIONS_ALL)) {
			EasyPermission.with(this).addPermissions(PERMISSIONS_ALL).request(new PermissionRequestListener() {
				@Override
				public void onGrant(Map<String, GrantResult> results) {
				}

				@Override
				public void onCancel(String message) {
					ToastUtils.show("部分权限未开启应用部分功能可能无法正常使用");
					EasyPermission.openSettingPage(StartupActivity.this);
				}
			});
		}
		// Runs before super.onCreate and before any permission result comes back.
		initStart();
		super.onCreate(savedInstanceState);
	}

	private void initStart() {
		startService();

		/** 创建启动图标 **/
		if (!Config.Global.getShortCut(this)) {
			if (!AndroidUtil.hasShortCut(this)) {
				AndroidUtil.addShortcut(this);
				Config.Global.setCreateShortCut(this);
			}
		}

		startActivity(new Intent(this, WelcomeActivity.class));
		finish();
	}

	/**
	 * 启动Pty服务
	 */
	private void startService() {
		startService(new Intent(this, PtyService.class));
	}

}
