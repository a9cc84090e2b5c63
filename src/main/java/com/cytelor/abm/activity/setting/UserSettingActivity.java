package com.cytelor.abm.activity.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.mob.MobSDK;
import com.syrario.core.CloseHandler;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.BlackListActivity;
import com.cytelor.abm.activity.LoginActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.widget.MyProgressDialog;

import java.io.File;
import java.util.Calendar;

public class UserSettingActivity extends SettingBaseActivity {

	private ImageView imgNewVersion;
	private TextView txtYear;//当前年份
	private TextView txtVersion;
	/**
	 * A new instance is created on each onStart, and every registration is paired with the
	 * unregister in the following onStop.
	 */
	private DataReceiver dataReceiver;
	/**
	 * One dialog shared by the update check, logout and cache cleaning; only its message changes
	 * when it is reused.
	 */
	private MyProgressDialog progressDialog;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.userinfo_setting_activity);

		findviews();
	}
	
	@Override
	protected void onStart() {
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onResume() {
		showInfo();
		showYear();
		showVersion();
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		cancelDialog();
		super.onDestroy();
	}
	
	private void findviews(){
		imgNewVersion = (ImageView)findViewById(R.id.imgNewVersion);
		txtYear = (TextView)findViewById(R.id.txtYear);
		txtVersion = (TextView)findViewById(R.id.version);
	}

	private void showInfo(){
		// Config.Global.getNewVersion decides whether the new-version marker is shown; it is read
		// again on every resume.
		final boolean result = Config.Global.getNewVersion(this);//版本判断
		if (result) {
			imgNewVersion.setVisibility(View.VISIBLE);
		}else{
			imgNewVersion.setVisibility(View.GONE);
		}
	}
	
	private void showYear(){
		final Calendar cal = Calendar.getInstance();
		// The end year is read from the device calendar on each resume, so the range always ends
		// at the current year.
		txtYear.setText("Copyright© "+"2012~"+cal.get(Calendar.YEAR));
	}
	
	private void showVersion(){
		txtVersion.setText("版本："+AndroidUtil.getVersion(this));
	}

	private void createDialog(final String decribe,final int msgId){
		// The first call builds the dialog with its title from msgId. Later calls only replace the
		// message, so a different msgId passed on reuse has no effect.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this,60000,getString(msgId),
					getString(R.string.progress_wait),decribe);
		}else{
			progressDialog.setMessage(decribe);
		}
		progressDialog.show();
	}
	
	private void cancelDialog(){
		if (progressDialog != null) {
			// Does nothing when no dialog has been created yet, which onDestroy relies on.
			progressDialog.cancel();
		}
	}

	/**
	 * 返回按钮
	 * @param v
	 */
	public void onReturnBtnClick(final View v){
		finish();
	}
	
	/**
	 * 修改密码
	 * @param v
	 */
	public void onModifyPasswordClick(final View v){
		startActivity(new Intent(this, ModifyPasswdActivity.class));
	}
	
	/**
	 * 检查更新
	 * @param v
	 */
	public void onCheckUpdateClick(final View v){
		createDialog(getString(R.string.get_new_version_info), R.string.net_instability);
		// DataReceiver listens for VERSION_UPDATE and VERSION_NOT_UPDATE, and either broadcast
		// closes the dialog shown here.
		ShareOperate.checkVersion(this, (byte) 2);
	}
	
	/**
	 * 注销账户
	 * @param v
	 */
	public void onLogoutClick(final View v){
		final int userId = PacketDigest.instance().getUserId();
		// The message joins the two logout strings around the user id, followed by the login-again
		// string. The span below assumes the id starts at index 6, so ensure_logout_1 must be six
		// characters long; for example, id 12345 colours indices 6 to 11.
		final SpannableStringBuilder style = new SpannableStringBuilder(getText(R.string.ensure_logout_1).toString()+userId+
									  getText(R.string.ensure_logout_2).toString()+getText(R.string.login_again).toString());
		//设置指定位置文字颜色
	    style.setSpan(new ForegroundColorSpan(0xFFFFF100), 6, 6+String.valueOf(userId).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		showLogoutDialog(style);
	}
	
	/**
	 * 打开网址页面
	 * @param v
	 */
	public void onURLClick(final View v){
		final Intent intent = new Intent(this,WebViewActivity.class);
		// The "flag" extra selects what WebViewActivity shows; this button passes 5 and the
		// declaration button passes 4.
		intent.putExtra("flag", 5);
		startActivity(intent);
	}
	
	/**
	 * 用户使用说明
	 * @param v
	 */
	public void onDeclarationClick(final View v){
		final Intent intent = new Intent(this,WebViewActivity.class);
		intent.putExtra("flag", 4);
		startActivity(intent);
	}
	
	/**
	 * 黑名单管理
	 * @param view
	 */
	public void onBlackManagerClick(final View view){
		startActivity(new Intent(this, BlackListActivity.class));
	}
	
	/**
	 * 清除缓存
	 * @param view
	 */
	public void onCacheCleanClick(final View view){
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT); // 先得到构造器
        dialog.setTitle(R.string.progress_tip); //设置标题
		dialog.setMessage(R.string.cleaning_cache_msg); //设置内容
		dialog.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener(){ // 设置确定按钮
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Cleaning runs only after confirmation; the negative listener is empty, so cancel
				// just dismisses the dialog.
				cleanCache();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
			}
		}); //设置取消按钮
		final AlertDialog logoutDialog = dialog.create();
		logoutDialog.show();
	}
	
	/**
	 * 接收版本检查和注销结果的广播
	 */
	class DataReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Every matching broadcast first closes the shared progress dialog, whichever action
			// it carries.
			cancelDialog();
			final String action = intent.getAction();
			if (action.equals(Consts.Action.VERSION_UPDATE)) {

			}else if (action.equals(Consts.Action.VERSION_NOT_UPDATE)) {
				ToastUtils.show(R.string.no_new_edition);
			}else if (action.equals(Consts.Action.LOGOUT)) {
				// A missing "result" extra counts as failure and shows the logout-failed toast.
				final boolean result = intent.getBooleanExtra("result", false);
				if (result) {
					// On success the SDK is initialised with the two given strings and
					// CloseHandler.logoutClear is called. The login screen is then started, this
					// screen finishes, and EXIT_TO_DESKTOP is broadcast.
					MobSDK.init(UserSettingActivity.this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
					CloseHandler.logoutClear();
					final Intent loginIntent = new Intent(UserSettingActivity.this, LoginActivity.class);
					startActivity(loginIntent);
					UserSettingActivity.this.finish();
					sendBroadcast(new Intent(Consts.Action.EXIT_TO_DESKTOP));
				}else{
					ToastUtils.show(R.string.logout_fail);
				}
			}
		}
	}
	
	/**
	 * 注册广播接收器
	 */
	private void registerDataReceiver(){
		// The filter covers exactly the three actions handled in onReceive.
		dataReceiver = new DataReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.VERSION_UPDATE);
		filter.addAction(Consts.Action.VERSION_NOT_UPDATE);
		filter.addAction(Consts.Action.LOGOUT);
		registerReceiver(dataReceiver, filter);
	}
	
	/**
	 * 注销广播接收器
	 */
	private void unregisterDataReceiver(){
		// Pairs with the registration in onStart.
		unregisterReceiver(dataReceiver);
	}
	
	/**
	 * 退出登录的确认对话框
	 * @param style
	 */
	public void showLogoutDialog(final SpannableStringBuilder style){        
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT); // 先得到构造器
        dialog.setTitle(R.string.progress_tip); //设置标题
		dialog.setMessage(style); //设置内容
		dialog.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener(){ // 设置确定按钮
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Broadcasts the SERVICE action with command 10. DataReceiver handles the LOGOUT
				// broadcast with its boolean "result" and closes the dialog opened next.
				final Intent intent = new Intent(Consts.Action.SERVICE);
		        intent.putExtra("command", 10);
				sendBroadcast(intent);
				createDialog(getString(R.string.logout_tip), R.string.net_instability);
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
			}
		}); //设置取消按钮
		final AlertDialog logoutDialog = dialog.create();
		logoutDialog.show();
	}
	
	/**
	 * 清除缓存文件
	 */
	private void cleanCache(){
		final AsyncTask<String, Integer, String> clearCacheTask = new AsyncTask<String, Integer, String>(){
			@Override
	    	protected void onPreExecute(){
				// Runs on the UI thread before doInBackground, so the dialog is visible for the
				// whole deletion.
				createDialog(getString(R.string.cleaning_cache), R.string.clean_timeout);
			}
			
			@Override
	    	protected String doInBackground(final String... params){
				//清理sdcard目录下的缓存
				try {
					// Each root is cleared in its own try, so a failure on the sdcard path still
					// lets the app path and clearVolleyCache run. Passing false keeps the root
					// folders themselves.
					deleteFile(new File(FileManager2.ROOT_PATH_SDCARD), false);
				} catch (Exception e) {
					LogUtil.e("clear sdcard file:" + e.getMessage());
				}

				//清理app目录下的缓存
				try {
					deleteFile(new File(FileManager2.ROOT_PATH_APP), false);
				} catch (Exception e) {
					LogUtil.e("clear app file:" + e.getMessage());
				}

				clearVolleyCache();
				return null;
			}
			
			@Override
	    	protected void onPostExecute(final String result) {
				// Runs on the UI thread after the background work; the toast appears even if a
				// deletion failed, because errors were only logged.
				ToastUtils.show("清理完成");
				cancelDialog();
			}
		};
		// The argument is not read by doInBackground.
		clearCacheTask.execute("");
	}
	
	/**
	 * 删除目录下所有文件
	 * @param folder
	 * @param deleteSelf
	 */
	private void deleteFile(final File folder, boolean deleteSelf) {
		// 判断是否存在
	    if (folder.exists()) {
	    	// Nonexistent paths are ignored. Recursion goes depth-first, so children are removed
	    	// before their parent and a directory is empty when deleteSelf removes it.
	    	if (folder.isDirectory()) {
	    		// 列出文件
		        final File[] files = folder.listFiles();
		        for (int i = 0; i < files.length; i++) {
		        	// 递归删除子文件
		            deleteFile(files[i],true);
		        }
	    	}

	    	// Only the top-level call passes false; every nested call passes true, so contents go
	    	// while the given root stays.
	    	if (deleteSelf) {
	    		// 删除自身
	    		folder.delete();
			}
	    }
	}
}
