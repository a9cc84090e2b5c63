/*
 * Stand-in for the Baidu live SDK's OnSessionEventListener (com.baidu.cloud.bdrtmpsession): what an
 * RTMP push session reports. The callbacks LiveActivity implements; onError gets the SDK's
 * negative codes (-2 = could not connect to the server).
 */
package com.baidu.cloud.bdrtmpsession;

public interface OnSessionEventListener {
	void onSessionConnected();

	void onError(int error);

	void onConversationStarted(String userId);

	void onConversationRequest(String userId, String extra);

	void onConversationFailed(String userId, FailureReason reason);

	void onConversationEnded(String userId);

	/** Why a conversation (co-host link) failed; this project never starts one, so none is used. */
	enum FailureReason {
	}
}
