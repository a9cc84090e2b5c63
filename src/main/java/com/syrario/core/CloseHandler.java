/*
 * Static cleanup routines. Logout clears local files, the database and the stored accounts of four
 * ShareSDK platforms, and program exit does the same and then stops MessageCenter.
 */
package com.syrario.core;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.file.FileManager;

public class CloseHandler {
	
	public static void logoutClear()
	{
		FileManager.getInstance().destory();
		DatabaseHelper.clear();
		String[] platformNames = {SinaWeibo.NAME,Wechat.NAME,QQ.NAME,QZone.NAME};
		for(String pn:platformNames){
			Platform p = ShareSDK.getPlatform(pn);
			// getPlatform can return null, and those platforms are skipped.
			if(p!=null){
				p.removeAccount(true);
			}
		}
	}

	public static void programExitClear()
	{
		logoutClear();
		// Logout cleanup finishes before MessageCenter is stopped.
		MessageCenter.instance().stop();
	}
	
}
