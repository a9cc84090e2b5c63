/*
 * A lazily created singleton that runs one audio call. It builds the live and push URLs from
 * CallParas and hands them to PacketDigest, and it starts or stops the matching call state in
 * CallManager.
 */
package com.syrario.core;

import android.content.Context;
import android.media.AudioManager;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.call.SpeakerphoneManager;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.natification.MyNotificationManager;

public class CallAudioHandler extends CallHandler{
	
	private static CallAudioHandler callAudioHandler;
	 
	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static CallAudioHandler instance()
	{
		if(callAudioHandler==null)
		{
			callAudioHandler = new CallAudioHandler();
		}
		return callAudioHandler;
	}
	
	/**
	 * Steps run in this order: call state stopped, notification cancelled, speakerphone restored,
	 * then audio streaming stopped.
	 */
	public void stopAudioCall(Context context,long cid,long fid)
	{			
		LogUtil.e("stopAudioCall");
		CallManager.stopCall(cid,fid);
		MyNotificationManager.cancelCallNotification(context);
		//取消免提
		SpeakerphoneManager.restoreSpeakerphone((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
		PacketDigest.instance().stopAudio();
	}
	
	public void startTalk(CallParas cp)
	{
		LogUtil.e("startAudioCall");
		// The live URL names the friend and the push URL names the local user, each joined to the
		// call id with "_".
		PacketDigest.instance().startAudio(getAudioLiveUrl(cp), getAudioPushUrl(cp));
		CallManager.startCall(cp.callId);
	}
	 
}
