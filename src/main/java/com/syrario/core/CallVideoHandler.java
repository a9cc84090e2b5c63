/*
 * A singleton that sets up a video call on two SurfaceViews, with sv1 as the rendering view and
 * sv2 as the preview view layered on top. It wraps both in an AndroidVideoWindowImpl whose
 * listener passes ready surfaces to PacketDigest. It then starts streaming with all four audio and
 * video URLs. Stopping ends the call in CallManager and runs PacketDigest.stopVideo on a separate
 * thread.
 */
package com.syrario.core;

import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.util.LogUtil;

public class CallVideoHandler extends CallHandler{
	
	public static CallVideoHandler callVedioHandler;	
	/**
	 * Build.VERSION.SDK is the API level as a string, and it is parsed once when the class loads.
	 */
	private static final int buildVersion =Integer.parseInt(Build.VERSION.SDK);
	
	public static CallVideoHandler instance()
	{
		if(callVedioHandler==null)
		{
			callVedioHandler = new CallVideoHandler();
		}
		return callVedioHandler;
	}
	
	AndroidVideoWindowImpl mVideoWindow;
	
	public void startVideoCall(SurfaceView sv1,SurfaceView sv2,CallParas cp)
	{		
		LogUtil.v("startVideoCall");
		
		AndroidVideoApi5JniWrapper.setAndroidSdkVersion(buildVersion);
		
		// The platform ignores SURFACE_TYPE_PUSH_BUFFERS on newer API levels, where it sets the
		// type automatically.
		sv2.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The preview is placed above the rendering view so the two can overlap.
		sv1.setZOrderOnTop(false);
	    sv2.setZOrderOnTop(true);
	    
		mVideoWindow = new AndroidVideoWindowImpl(sv1,sv2);
		// Only the two ready events are forwarded. The created and destroyed events are ignored
		// here.
		mVideoWindow.setListener(new AndroidVideoWindowImpl.VideoWindowListener() {
			public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw,SurfaceView surface) {
				PacketDigest.instance().setVideoWindows(vw);
			}

			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
			}

			public void onVideoPreviewSurfaceReady(
					AndroidVideoWindowImpl vw,SurfaceView surface) {
						PacketDigest.instance().setVideoPreviewWindowId(surface);
			}

			
			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
			}

			public void surfaceCreated(SurfaceHolder holder) {
				
			}
		});
		// The listener is set before init() registers the callbacks, so the first surfaceChanged
		// already reaches it.
		mVideoWindow.init();
	   
		PacketDigest.instance().startVideo(getAudioLiveUrl(cp), getAudioPushUrl(cp),
			getVideoLiveUrl(cp), getVideoPushUrl(cp));
		
		// The window is also passed here directly, in addition to the ready callback, so
		// PacketDigest receives it after startVideo whenever the rendering surface becomes ready.
		PacketDigest.instance().setVideoWindows(mVideoWindow);
	}
	
	public void stopVideoCall(long cid,long fid)
	{
		LogUtil.e("stopVideoCall");
		CallManager.stopCall(cid,fid);
		// stopVideo runs on a new thread, so this method returns right after CallManager.stopCall,
		// and nothing waits for the streams to stop.
		new Thread()
		{
			public void run()
			{
				PacketDigest.instance().stopVideo();
			}
		}.start();
		
	}
	
	public void switchCapture()
	{
		PacketDigest.instance().switchVCapture();
	}
	
}
