package com.cytelor.abm.util;

import java.io.File;

/**
 * 上传文件并以 result 回报结果: 0 成功(pathUrl 为服务器的回复, 如 "file,x,y;domain"), 1 失败。
 * 上传由 com.cytelor.util.UploadUtil 完成。
 */
public abstract class UploadUtil {

	private static final int UPLOAD_SUCCESS = 0;
	private static final int UPLOAD_FAIL = 1;

	/**
	 * 阻塞至上传结束, 结果在本线程回调 result。
	 */
	public void uploadFile(File file, String url) {
		String reply;
		try {
			reply = com.cytelor.util.UploadUtil.uploadFile(file, url);
		} catch (Exception e) {
			LogUtil.e("uploadFile " + e.getMessage());
			result(UPLOAD_FAIL, "");
			return;
		}
		if (StringUtils.isEmpty(reply)) {
			result(UPLOAD_FAIL, "");
		} else {
			result(UPLOAD_SUCCESS, reply);
		}
	}

	protected abstract void result(int result, String pathUrl);
}
