package com.cytelor.abm.util;

import android.content.Context;

import com.cytelor.abm.widget.MyProgressDialog;

public class ProgressUtil {

	/**
	 * One shared dialog, built with the context of the first call.
	 */
	private static MyProgressDialog progressDialog;
	
	public static void show(Context context, String text){
		
		try {
			if(progressDialog == null){
				progressDialog = new MyProgressDialog(context, 120000, "您的网络不稳定，请稍等", "提示", text);
			}else{
				// Cancelled first so that show re-displays it with the new text.
				progressDialog.cancel();
				progressDialog.setMessage(text);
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
			}
		} catch (Exception e) {
		}
	}
	
}
