/*
 * Android helpers that read the system status bar height, share a web page to WeChat or WeChat
 * favourites through ShareSDK with a toast on the result, and check whether a service of a given
 * class is among the running services. The methods are independent. shareTo needs an Activity
 * because each share callback posts its toast through runOnUiThread.
 */
package com.cytelor.abm.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.List;

public class CommonUtils {
	
	public static int getStatusBarHeight(Context context){
		
	      int result = 0;
	      
	      Resources resources = context.getResources();
	      // Looks up the framework dimen by name; when it is not found the id is 0 and the
	      // returned height stays 0.
	      int resourceId = resources.getIdentifier("status_bar_height", "dimen","android");
	      if (resourceId > 0) {
	    	  result = resources.getDimensionPixelSize(resourceId);
	      }
	      return result;
	}
	
	public static void shareTo(final Activity context, final int shareType, final String title, final String message, String url, String imagePath){

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setUrl(url);
		sp.setText(message);
		sp.setImageUrl(imagePath);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// shareType 0 selects the WeChat chat platform and any other value WeChat favourites;
		// stApp picks the matching word, 分享 or 收藏, for the toasts.
		Platform pf = ShareSDK.getPlatform(shareType==0?Wechat.NAME:WechatFavorite.NAME);
		final String stApp=(shareType==0?"分享":"收藏");
		pf.setPlatformActionListener(new PlatformActionListener() {
		    @Override
		    public void onError(Platform plat, int action,Throwable t) {
		    	// Each ShareSDK callback hops to the UI thread before showing its toast, whichever
		    	// thread reports it.
		    	context.runOnUiThread(new Runnable() {
		    	    public void run() {
		    	    	ToastUtils.show(stApp+"失败");
		    	    }
		    	});
		    }
		    
		    @Override
		    public void onComplete(Platform plat, int action,HashMap<String, Object> res) {
		    	 context.runOnUiThread(new Runnable() {
			    	    public void run() {
			    	    	ToastUtils.show(stApp+"成功");
			    	    }
			    	});

		    }
		    
		    @Override
		    public void onCancel(Platform plat, int action) {
		    	context.runOnUiThread(new Runnable() {
		    	    public void run() {
		    	    	ToastUtils.show("取消"+stApp);
		    	    }
		    	});
		    }
		});
		pf.share(sp);
	}
	
	/**
	 * 判断service是否运行
	 * @param ctx
	 * @param className service类名
	 * @return true 在运行 false 服务停止
	 */
	public static  boolean isServiceRunning(Context ctx, String className) {  
	    boolean isRunning = false;  
	    ActivityManager activityManager = (ActivityManager) ctx  
	            .getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningServiceInfo> serviceList 
	               = activityManager.getRunningServices(50);  
	    if (!(serviceList.size()>0)) {  
	        return false;  
	    }  
	    for (int i=0; i<serviceList.size(); i++) {  
	        if (serviceList.get(i).service.getClassName().equals(className) == true) {  
	            isRunning = true;  
	            break;  
	        }  
	    }  
	    return isRunning;  
	}
}
