/*
 * Holds the parameters of one call and derives four stream URLs from them: audio and video, each
 * as live and push. Live URLs carry the peer's friend id, and push URLs carry the local user id
 * from PacketDigest.
 */
package com.syrario.core;

import android.content.Context;

public class CallHandler {

	/**
	 * mContext and openSpeakerphone are stored but not read by the URL methods here.
	 */
	public static class CallParas{
		Context mContext;
		String pushStreamUrlPrefix;
		String liveStreamUrlPrefix;
		long callId;
		int friendId;
		int openSpeakerphone;
		public CallParas(Context context, String pushUrl,String liveUrl,long callId,
				int friendId, int openSpeakerphone){
			this.mContext = context;
			this.pushStreamUrlPrefix = pushUrl;
			this.liveStreamUrlPrefix = liveUrl;
			this.callId = callId;
			this.friendId = friendId;
			this.openSpeakerphone = openSpeakerphone;
		}
	}
	

	public CallHandler()
	{
	}
  
	public String getAudioLiveUrl(CallParas cp)
	{
		return getStreamUrl(cp.liveStreamUrlPrefix,cp.callId,cp.friendId,"_");
	}
	
	public String getAudioPushUrl(CallParas cp)
	{
		return getStreamUrl(cp.pushStreamUrlPrefix,cp.callId,PacketDigest.instance().getUserId(),"_");
	}
	
	/**
	 * The video URLs differ from the audio ones only in the separator, so the same call and user
	 * give distinct stream names.
	 */
	public String getVideoLiveUrl(CallParas cp)
	{
		return getStreamUrl(cp.liveStreamUrlPrefix,cp.callId,cp.friendId,"zhu");
	}
	
	public String getVideoPushUrl(CallParas cp)
	{
		return getStreamUrl(cp.pushStreamUrlPrefix,cp.callId,PacketDigest.instance().getUserId(),"zhu");
	}
	
	/**
	 * A negative call id is written as a leading 0 followed by its absolute value. For example,
	 * prefix "p", callId -42, userId 7 and split "_" give "p042_7", while callId 42 gives "p42_7".
	 * A null prefix is appended as the text "null".
	 */
	private String getStreamUrl(String streamPrefix,long callId,int userId,String split)
	{
		StringBuffer b = new StringBuffer();
		b.append(streamPrefix);
		if(callId<0)
		{
			b.append(0);
		}
		b.append(Math.abs(callId)).append(split).append(userId);		 
		return b.toString();
	}
	
}
