/*
 * Runs as a started background service that listens for app broadcasts, forwards command requests
 * and starts data syncs on worker threads. onCreate keeps the application context in a static
 * field and registers two receivers. Each start repeats the auto-login check and the X5 preload
 * setup, and onDestroy unregisters the receivers before the exit cleanup. DataReceiver chooses by
 * intent action: SERVICE sends through CmdClientHelper and SYNC runs BackgroudWork, each on a new
 * thread. Toasts requested from any thread go through MHandler to the thread that built the
 * service.
 */
package com.cytelor.abm.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import cn.garrilix.lib.statistics.Config;
import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.CloseHandler;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.QbSdk;
import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.enumeration.SyncTypes;
import com.cytelor.abm.reciever.ScreenMonitorReceiver;
import com.cytelor.abm.sync.CheckVersion;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PtyService extends Service{
	private DataReceiver dataReceiver;
	private boolean dataReceiverRegisted = false;
	private PowerManager.WakeLock mWakeLock;
	private ScreenMonitorReceiver screenMonitorReceiver;
	/**
	 * Static so getContext works without an instance; it is null until onCreate runs.
	 */
	private static Context mContext;
    /**
     * A Handler built here is bound to the looper of the thread that constructs the service, so
     * showToast can be called from worker threads.
     */
    private Handler handler= new MHandler(this);
    private static String name = "com.cytelor.abm.service.PtyService";
    private static String clientId;
    public static String getClientId() {
        // Reads ANDROID_ID on every call through the application context; nothing is cached.
        return Settings.System.getString(
            PtyApplication.getContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);
    }
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means no client can bind, so the service runs only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.v("service onCreate");
		super.onCreate();
		mContext = getApplicationContext();
		registerDataReceiver();
	}

	@Override
	public void onStart(Intent intent,int startId) {
		super.onStart(intent, startId);
		// onStart runs on every startService call, so the login check and X5 setup repeat each
		// time; initX5 returns early if the preload service already runs.
		autoLogin();
		initX5();
	}

	@Override
	public void onDestroy() {
		// The receivers are unregistered before the exit cleanup, so no broadcast arrives during
		// teardown.
		unregisterDataReceiver();
		CloseHandler.programExitClear();
		super.onDestroy();
	}

	private void autoLogin() {
		// The message center starts only when a login session already exists; otherwise nothing
		// happens here.
		if(PacketDigest.instance().isLogined())
			MessageCenter.instance().start();
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.SERVICE);
		filter.addAction(Consts.Action.SYNC);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The three-argument overload and RECEIVER_NOT_EXPORTED exist from API 33; with them,
		// other apps cannot deliver SERVICE or SYNC to this receiver, while system screen
		// broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(dataReceiver, filter);
		screenMonitorReceiver = new ScreenMonitorReceiver();
		IntentFilter sFilter = new IntentFilter();
		sFilter.addAction(Intent.ACTION_SCREEN_ON);
		sFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen-off is in both filters, so one screen-off event reaches both receivers.
		registerReceiver(screenMonitorReceiver,sFilter);
		// Set only after both registrations, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		dataReceiverRegisted = true;
	}

	private void unregisterDataReceiver() {
		if(dataReceiverRegisted){
			unregisterReceiver(dataReceiver);
			unregisterReceiver(screenMonitorReceiver);
		}
	}
    public static Context getContext() {
        //mContext 为空时返回 ApplicationContext
        return mContext != null?mContext:PtyApplication.getContext();
    }

	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Consts.Action.SERVICE)){
				// A null helper leaves nothing to send; send runs on a new thread because
				// onReceive is called on the main thread.
				CmdClientHelper cmdHelper = CmdClientHelper.getInstance(context, intent);
				if(null != cmdHelper){
					final CmdClientHelper tempHelper = cmdHelper;
					new Thread(){
						public void run(){
							tempHelper.send();
						}
					}.start();
				}
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				ShareData.releaseLockKeyguardLock();
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				ShareData.releaseLockKeyguardLock();
            }else if(intent.getAction().equals(Consts.Action.SYNC)){
                // A missing "command" extra gives 0, which is then compared with SyncTypes.Login
                // like any other byte.
                byte type = intent.getByteExtra("command", (byte)0);
				syncOperate(type);
			}
		}
	}
	
	public void syncOperate(final byte syncType){
		// Each call starts its own thread with no queue, so two SYNC broadcasts run their syncs at
		// the same time.
		new Thread(new BackgroudWork(syncType)).start();
	}
	
	private class BackgroudWork implements Runnable{
		private byte syncType;
		public BackgroudWork(byte syncType){
			this.syncType = syncType;
		}
		@Override
		public void run() {
			// Version check, own info and bind list run for every sync type, one after another on
			// this thread.
			new CheckVersion(PtyService.this).sync();
			ShareOperate.ownInfoSync(PtyService.this);
			ShareOperate.bindListSync(PtyService.this);
			// Only the Login type also pulls the friend, realize, contact, black, message and
			// notice lists; notices take the current time.
			if(syncType == SyncTypes.Login.getValue()){
				ShareOperate.friendListSync(PtyService.this);
				ShareOperate.realizeListSync(PtyService.this);
				ShareOperate.contactListSync(PtyService.this);
                ShareOperate.blackListSync(PtyService.this);
				ShareOperate.messageManagerListSync(PtyService.this);
                ShareOperate.noticeListSync(PtyService.this, System.currentTimeMillis());
                ShareOperate.contactListSync(PtyService.this);
			}
			return;
		}
	}
	/**
	 * 显示一个提示消息
	 * @param resid 显示内容字符串资源id
	 * @param length 显示多久Toast.LENGTH_LONG:长时显示 Toast.LENGTH_SHORT:短时显示
	 */
	public void showToast(int resid,int length){
		Message msg = new Message();
		// A positive arg1 selects the resource-id path in MHandler.
		msg.arg1 = resid;
		msg.arg2 = length;
		handler.sendMessage(msg);
	}
	/**
	 * 显示一个提示消息
	 * @param info 显示内容字符串
	 * @param length 显示多久  Toast.LENGTH_LONG:长时显示 Toast.LENGTH_SHORT:短时显示
	 */
	public void showToast(String info,int length){
		Message msg = new Message();
		// arg1 of 0 tells MHandler to read the text from bundle key "s"; app resource ids such as
		// 0x7f0a0001 are positive, so the two cases never collide.
		msg.arg1 = 0;
		msg.arg2 = length;
		Bundle bundle = new Bundle();
		bundle.putString("s", info);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	private static class MHandler extends Handler{
		/**
		 * The weak reference lets the service be collected while messages still wait in the queue;
		 * once it is cleared, the toast is dropped.
		 */
		WeakReference<PtyService> outerClass;
		MHandler(PtyService outerService){
			outerClass = new WeakReference<PtyService>(outerService);
		}

		@Override
		public void handleMessage(Message msg) {
			PtyService outerService = outerClass.get();
			if(outerService == null)return;
			if(msg.arg1 > 0){
				ToastUtils.show(msg.arg1);
			}else{
				ToastUtils.show(msg.getData().getString("s"));
			}
		}
	}

	/**
	 * 用于判断服务是否运行.
	 *
	 * @param context
	 * @return true 在运行 false 服务停止
	 */
	public static boolean isServiceWork(Context context) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM
				.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(name)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	public void initX5() {
		//判断预加载模块是否正在运行，如果运行则直接返回，实现单例效果
		if(isServiceRunning("com.cytelor.abm.service.PreLoadX5Service")){
			return ;
		}
		// Statistics init and the QbSdk settings run here, before PreLoadX5Service is started.
		Config.statisticsInit(getApplicationContext());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("use_speedy_classloader", true);
		QbSdk.initTbsSettings(map);
		startService(new Intent(PtyService.this, PreLoadX5Service.class));
	}
	public boolean isServiceRunning(String ServiceNmae) {

		// A null or empty name returns false without querying ActivityManager.
		if (TextUtils.isEmpty(ServiceNmae)) {
			return false;
		}
		ActivityManager myManager = (ActivityManager) getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals(ServiceNmae)) {
				return true;
			}
		}
		return false;
	}
}
