package com.syrario.core;

/**
 * 断点续传上传控制
 * 
 * <pre>
 * stop() 之后, 正在进行的上传在下一块发送前停止
 * </pre>
 */
public class UploadController {

	private volatile boolean stop = false;

	public void stop() {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}
}
