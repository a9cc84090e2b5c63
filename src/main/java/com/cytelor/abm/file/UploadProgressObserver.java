package com.cytelor.abm.file;

/**
 * Told by UploadProgress when an upload advances or ends (over = true).
 */
public interface UploadProgressObserver {
	void updateUploadProgress(int command, long id, boolean over);
}
