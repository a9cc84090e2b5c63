package com.syrario.core;

/**
 * 视频本地库(libsyrario)的 Android 接口
 * 
 * <pre>
 * 开始视频之前把系统 SDK 版本告诉本地库
 * </pre>
 */
public class AndroidVideoApi5JniWrapper {
	static {
		System.loadLibrary("syrario");
	}

	private AndroidVideoApi5JniWrapper() {
	}

	public static native void setAndroidSdkVersion(int version);
}
