/*
 * Background thread that calls MemoryUtil.show every 20 seconds without end. It passes back the
 * pid that show returned, so the process lookup repeats only until a pid is found.
 */
package com.cytelor.abm.util;

import android.content.Context;
import android.os.SystemClock;

final class MemoryMonitorThread extends Thread{
	
	final Context context;
	
	MemoryMonitorThread(Context context){
		this.context = context;
	}
	
	public void run(){
		int pid = 0;
		while(true){
			pid = MemoryUtil.show(this.context, pid);
			SystemClock.sleep(20000L);
		}
	}
}
