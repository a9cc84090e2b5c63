package com.cytelor.abm.util;

import android.content.Context;

import com.cytelor.abm.widget.MyProgressDialog;

public class ProgressUtil {

	/**
	 * One shared dialog, rebuilt with the context of each call.
	 */
	private static MyProgressDialog progressDialog;
	
	public static void show(Context context, String text){
		
		try {
			if(progressDialog == null){
				progressDialog = new MyProgressDialog(context, 120000, "您的网络不稳定，请稍等", "提示", text);
			}else{
				// Cancelled first, then rebuilt with the new context and text.
				progressDialog.cancel();
				progressDialog = new MyProgressDialog(context, 120000, "您的网络不稳定，请稍等", "提示", text);
			}
			progressDialog.show();
		} catch (Exception e) {
			e.toString();
		}
	
	}
	
	public static void dismiss(){
		try {
			if(progressDialog != null){				
				progressDialog.cancel();				
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
}
