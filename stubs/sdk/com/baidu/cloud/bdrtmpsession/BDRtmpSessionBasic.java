/*
 * Stand-in for the Baidu live SDK's RTMP push session (com.baidu.cloud.bdrtmpsession), a closed SDK
 * that no registry serves. An RTMP push is a device here: nothing is encoded or sent. The session
 * only keeps its state and reports it to the listener on the main thread: connect() reports
 * onSessionConnected for an rtmp:// URL and onError(-2) (cannot connect) for anything else.
 */
package com.baidu.cloud.bdrtmpsession;

import android.os.Handler;
import android.os.Looper;

public class BDRtmpSessionBasic {
	/** cannot connect to the server */
	private static final int ERROR_CONNECT = -2;

	/** The part a user takes in the session. */
	public enum UserRole {
		Host
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final UserRole role;
	private volatile OnSessionEventListener listener;
	private volatile boolean connected;
	private volatile boolean streaming;

	public BDRtmpSessionBasic(String url, UserRole role) {
		this.url = url;
		this.role = role;
	}

	public void setSessionEventListener(OnSessionEventListener listener) {
		this.listener = listener;
	}

	public void connect() {
		final OnSessionEventListener l = listener;
		connected = url != null && url.startsWith("rtmp://");
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					l.onSessionConnected();
				} else {
					l.onError(ERROR_CONNECT);
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void startStreaming() {
		streaming = connected;
	}

	public void stopStreaming() {
		streaming = false;
	}

	public boolean isStreaming() {
		return streaming;
	}

	public void disconnect() {
		streaming = false;
		connected = false;
		mainHandler.removeCallbacksAndMessages(null);
	}
}
