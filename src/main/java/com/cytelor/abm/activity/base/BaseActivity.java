/*
 * Common base for the app's screens: onCreate applies the theme, registers a receiver for the two
 * exit broadcasts, builds the JsonRequest behind the request and JSON helpers, and tints the
 * system bars. EXIT_TO_DESKTOP finishes the activity at once. FORCE_EXIT is passed through
 * MHandler, which ignores its first such message and afterwards shows a dialog that answers with
 * EXIT_TO_DESKTOP. The receiver lives from onCreate to onDestroy. onStop cancels queued requests,
 * and onPause clears the current-screen record and releases the start bell.
 */
package com.cytelor.abm.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.baidu.mobstat.StatService;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cytelor.abm.R;
import com.cytelor.abm.rsp.Rsp;
import com.cytelor.abm.service.CurrentActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.volley.JsonRequest;
import com.cytelor.abm.volley.JsonUTF8Request;
import com.cytelor.abm.volley.RspListener;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity
{
	/**
	 * Every request and JSON helper below delegates to this, so none of them may be called before
	 * onCreate has created it.
	 */
	protected JsonRequest mJsonRequest;

	protected SystemBarTintManager tintManager;
	
	/**
	 * The handler is created on the main thread. MHandler keeps only a weak reference, so a queued
	 * message does not keep a finished activity alive.
	 */
	private Handler handler = new MHandler(this);
	
	/**
	 * Created on first use and reused for each later forced-exit dialog, with only the message
	 * changed.
	 */
	private AlertDialog.Builder builder;
	
	private static final int FORCE_EXIT_HANDLER_ID = 999;
	
	private ExitDataReceiver exitDataReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Set before super.onCreate so the window and the views built afterwards use this theme.
		setTheme(R.style.theme_1);
		
		//注册退出广播接收器
		registerExitDataReceiver();
		super.onCreate(savedInstanceState);
		
		mJsonRequest = new JsonRequest(this);

		tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(ContextCompat.getColor(this, R.color.titlebar));

		// Above API 23 the window paints its own bar background: the translucent flag is cleared
		// and content is laid out behind a status bar coloured 0, which is fully transparent.
		if(Build.VERSION.SDK_INT > 23) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0);
		}
	}
	
	protected void setCurrentActivity(int cmd, int station)
	{
		CurrentActivity.setCurrentActivity(cmd, station);
	}
	
	protected void setCurrentActivity(int cmd)
	{
		setCurrentActivity(cmd, 0);
	}
	
	@Override
	protected void onResume() 
	{
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		StatService.onPause(this);
		super.onPause();

		// Resets the shared current-screen record to 0, so a paused screen no longer counts as in
		// front until one calls setCurrentActivity again.
		setCurrentActivity(0);
		
		// Stops and frees a start bell that is still playing. The completion listener also nulls
		// the field, so either path leaves it null.
		if (startBell != null) {
			startBell.stop();
			startBell.release();
			startBell = null;
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		//APP不在前台时cancel掉volley请求
		mJsonRequest.cancelAllQueue();
	}
	
	@Override
	protected void onDestroy()
	{
		// The receiver stays registered while the activity is stopped in the back stack, so exit
		// broadcasts still finish it there.
		super.onDestroy();
		
		//注销退出广播接收器
    	unregisterExitDataReceiver();
	}
	
	public RequestQueue getRequestQueue()
	{
		return mJsonRequest.getRequestQueue();
	}
	
	public void clearVolleyCache()
	{
		Cache cache = mJsonRequest.getRequestQueue().getCache();
		if (cache != null)
			cache.clear();
	}
	
	/**
	 * From API 33 the receiver is registered as not exported, so broadcasts from other apps do not
	 * reach it.
	 */
	private void registerExitDataReceiver()
	{
		exitDataReceiver = new ExitDataReceiver();
		
    	//构造IntentFilter
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(Consts.Action.EXIT_TO_DESKTOP);
    	intentFilter.addAction(Consts.Action.FORCE_EXIT);
        
        //注册receiver
        if (Build.VERSION.SDK_INT >= 33)
        	registerReceiver(exitDataReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
        	registerReceiver(exitDataReceiver, intentFilter);
	}
	
	private void unregisterExitDataReceiver()
	{
		unregisterReceiver(exitDataReceiver);
	}
    
	/**
	 * Both the confirm button and cancelling send EXIT_TO_DESKTOP, so every activity whose
	 * receiver is still registered finishes itself.
	 */
	private void createAlerDialog(String description)
	{
		if (builder == null)
        	builder = new AlertDialog.Builder
        	(BaseActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		
		builder.setTitle("退出")
		.setMessage(description)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				sendBroadcast(new Intent(Consts.Action.EXIT_TO_DESKTOP));
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				sendBroadcast(new Intent(Consts.Action.EXIT_TO_DESKTOP));
			}
		})
		.create()
		.show();
	}
	
	private static final class MHandler extends Handler 
	{
		/**
		 * There is one flag per handler, so each activity swallows the first FORCE_EXIT message it
		 * gets and only raises the dialog for later ones.
		 */
		private boolean isFristStart = true;
		
		WeakReference<BaseActivity> outerClass;
		MHandler(BaseActivity activity) 
		{
			outerClass = new WeakReference<BaseActivity>(activity);
        }
		
		@Override
		public void handleMessage(Message msg)
		{
			BaseActivity activity = outerClass.get();
	        if (activity == null) 
	        	return;
	        
	        switch(msg.what)
	        {
		        case FORCE_EXIT_HANDLER_ID:
		        	
		        	if (activity != null && !isFristStart)
		        		activity.createAlerDialog((String)msg.obj);
		        	else 
		        		isFristStart = false;
		        	
		        	break;
	        }
		}
	}
	
	class ExitDataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			
			// The description extra becomes the dialog text. It is handed over through the handler
			// rather than shown here.
			if (action.equals(Consts.Action.EXIT_TO_DESKTOP))
			{
				((Activity)context).finish();
			}
			else if (action.equals(Consts.Action.FORCE_EXIT))
			{
				//发送消息：强制退出指令
    			Message msg = new Message();
    			msg.what = FORCE_EXIT_HANDLER_ID;
    			msg.obj = intent.getStringExtra("description");
    			handler.sendMessage(msg);
			}
		}
	}
	
	private static boolean playStartBell = false;
	MediaPlayer startBell;
	/**
	 * Plays the start sound once, only when the ringer is in normal mode and ring volume is
	 * non-zero. The player frees itself on completion, or onPause frees it sooner.
	 */
	private void playStartBell()
	{
		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
		{
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			startBell = MediaPlayer.create(this, R.raw.start);
			if (startBell != null && mAudioManager.getStreamVolume(AudioManager.STREAM_RING) != 0)
			{
				startBell.setLooping(false);
				startBell.seekTo(0);
				startBell.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (startBell != null)
						{
							startBell.release();
							startBell = null;
						}
					}
				});
				startBell.start();
			}
		}
	}
	
	/**
	 * These helpers forward to mJsonRequest so subclasses can send requests and read JSON replies
	 * without holding it. Their behaviour on missing keys or errors is whatever JsonRequest does.
	 */
	public JsonUTF8Request request(String tag, RspListener<JSONObject> listener
			, Response.ErrorListener errlistener) 
	{
		return mJsonRequest.request(tag, listener, errlistener);
	}
	
	public JsonUTF8Request request(String tag, RspListener<JSONObject> listener)
	{
		return mJsonRequest.request(tag, listener);
	}
	
	public Rsp rspOk(JSONObject jsonRsp)
	{
		return mJsonRequest.rspOk(jsonRsp);
	}
	
	protected int rspErrno(JSONObject jsonRsp)
	{
		return mJsonRequest.rspErrno(jsonRsp);
	}
	
	public String getJsonString(JSONObject json, String name)
	{
		return mJsonRequest.getJsonString(json, name);
	}
	
	public int getJsonInt(JSONObject json, String name)
	{
		return mJsonRequest.getJsonInt(json, name);
	}
	
	public boolean getJsonBoolean(JSONObject json, String name)
	{
		return mJsonRequest.getJsonBoolean(json, name);
	}
	
	public JSONObject getJsonObj(JSONObject json, String name)
	{
		return mJsonRequest.getJsonObj(json, name);
	}
	
	public JSONArray getJsonArray(JSONObject json, String name)
	{
		return mJsonRequest.getJsonArray(json, name);	
	}
	
	public JSONObject getJsonObj(JSONArray jsonArray, int index)
	{
		return mJsonRequest.getJsonObj(jsonArray, index);
	}
}
