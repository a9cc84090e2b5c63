/*
 * Holds one static cleanup helper for the share temp files; see deleteDir.
 */
package com.cytelor.abm.share;

import com.cytelor.abm.file.FileManager;

import java.io.File;

public class FileUtils {

	/**
	 * 分享发表成功后删除分享用的临时文件(拍的照片、录的视频及其封面)。
	 */
	public static void deleteDir() {
		String[] paths = { FileManager.getSharePhotoTmpPath(), FileManager.getShareVideoCoverTmpPath(),
				FileManager.getShareVideoTmpPath(), FileManager.getDestShareVideoTmpPath() };
		for (String path : paths) {
			File file = new File(path);
			// isFile is false for a missing path or a directory, so those are left alone. The
			// result of delete is ignored.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
