/*
 * Static state held for the whole process: a flag set while the gift box refreshes, the last
 * account used for password recovery, and a keyguard lock that keeps the lock screen off while
 * held. newLockKeyguardLock creates the lock and releaseLockKeyguardLock restores the keyguard and
 * drops it.
 */
package com.cytelor.abm.data;

import android.app.KeyguardManager;
import android.content.Context;

public class ShareData {
	
	public static final int LATEST_CONTACT_TAB_LOCAL = 1;
	public static final int LATEST_CONTACT_TAB_FRIEND = 2;
	
	private static boolean giftBoxSyncing = false;	//礼盒是否正在刷新
	
	private static String lastestFindPasswordAccount;//上次找回密码账号
	
	private static KeyguardManager.KeyguardLock localKeyguardLock;	//锁屏对象
	public static KeyguardManager.KeyguardLock getLocalKeyguardLock(){
		return localKeyguardLock;
	}
	
	public static void releaseLockKeyguardLock(){
		if (null == localKeyguardLock){
			return;
		}
		// The lock screen is switched back on before the reference is dropped, so a later
		// newLockKeyguardLock can take a fresh lock.
		localKeyguardLock.reenableKeyguard();
		localKeyguardLock = null;
	}
	
	/**
	 * Does nothing when a lock is already held, or when the device is not in keyguard restricted
	 * input mode. getLocalKeyguardLock may therefore still return null afterwards.
	 */
	public static void newLockKeyguardLock(Context context){
		if (null != localKeyguardLock){
			return;
		}
		KeyguardManager km=(KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		if(km.inKeyguardRestrictedInputMode()){
			localKeyguardLock = km.newKeyguardLock("print");
			localKeyguardLock.disableKeyguard();
		}
	}
	
	public static String getLastestFindPasswordAccount(){
		return lastestFindPasswordAccount;
	}
	
	public static void setLastestFindPasswordAccount(String account){
		lastestFindPasswordAccount = account;
	}

	public static boolean isGiftBoxSyncing() {
		return giftBoxSyncing;
	}

	public static void setGiftBoxSyncing(boolean giftBoxSyncing) {
		ShareData.giftBoxSyncing = giftBoxSyncing;
	}
}
