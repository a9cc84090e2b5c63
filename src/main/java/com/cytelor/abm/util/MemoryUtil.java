/*
 * Logs the memory use of the process named com.syrario. When no pid is passed in, show looks for
 * that process among the running app processes. It then asks ActivityManager for that pid's
 * Debug.MemoryInfo and logs total PSS, private dirty and shared dirty in KB, returning the pid so
 * the next call can skip the lookup.
 */
package com.cytelor.abm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;

public class MemoryUtil {

	
	public static int show(Context context, int currentPid){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = currentPid;
		if(pid <= 0){
			List<ActivityManager.RunningAppProcessInfo> ps = activityManager.getRunningAppProcesses();
			if(ps == null){
				return 0;
			}
			for(ActivityManager.RunningAppProcessInfo rpi : ps){
				if(rpi.processName.equalsIgnoreCase("com.syrario")){
					pid = rpi.pid;
					break;
				}
			}
		}
		// 0 is returned when the process list is null or has no matching name, and a 0 passed in
		// on the next call triggers a new lookup.
		if(pid <= 0){
			return  0;
		}
		int[] temp = new int[1];
		temp[0] = pid;
		Debug.MemoryInfo[] ds = activityManager.getProcessMemoryInfo(temp);
		if(ds != null && ds.length > 0){
			Debug.MemoryInfo info = ds[0];
			LogUtil.e("MemoryInfo: PSS=" + info.getTotalPss() + "KB USS=" + info.getTotalPrivateDirty() + "KB RSS=" + info.getTotalSharedDirty() + "KB");
		}
		return pid;
	}
	
	public static void monitor(Context context){
	}
}
