/*
 * Downloads a URL into a cache file and resumes after the bytes already on disk by sending an HTTP
 * Range request. Progress goes to the caller's Handler as what 10, with the total length in arg1
 * and the bytes so far in arg2, and any failure sends what 11. The call blocks the calling thread
 * until the whole body is read.
 */
package com.cytelor.abm.file;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
	private Context mContext;
	public DownloadUtil(Context context){
		this.mContext = context;
	}
	public void download(final Handler handler,String path) {
			File saveTempSutraFile = new File(FileManager2.getSutraSaveDir(), FileManager2.getCacheSutraFileName(path));
			File destDir = saveTempSutraFile.getParentFile();
			destDir.mkdirs();
			// The local file length is the resume point: with 300 bytes on disk, the request asks
			// for bytes=300-.
			int downloadedSize = localSize(saveTempSutraFile);
			HttpURLConnection conn1 = null;
			RandomAccessFile randomAccessFile1  = null;
			InputStream is = null;
			try {
				URL url = new URL(path);
				conn1 = (HttpURLConnection) url.openConnection();
				conn1.setConnectTimeout(5 * 1000);
				conn1.setReadTimeout(5 * 1000);
				// Identity encoding keeps the content length and the offsets in raw file bytes.
				conn1.setRequestProperty("Accept-Encoding", "identity");
				conn1.setRequestProperty("http.socket.timeout","5000");
				conn1.setRequestProperty("Range", "bytes=" + downloadedSize+ "-");
				conn1.connect();
				// A server that ignores the range answers 200 with the whole file, written from the
				// start; any answer but the range or the whole file is a failed download.
				if (conn1.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downloadedSize = 0;
				} else if (conn1.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + conn1.getResponseCode());
				}
				// A 206 body holds only the rest of the file, so the offset is added back: 300
				// bytes on disk plus 700 remaining gives 1000. An unknown length (-1) fails the
				// check below, and nothing is read.
				int fileLength = conn1.getContentLength() + downloadedSize;
				if (downloadedSize < fileLength) {
					is = conn1.getInputStream();
					randomAccessFile1 = new RandomAccessFile(saveTempSutraFile, "rw");
					randomAccessFile1.seek(downloadedSize);
					byte[] buffer = new byte[1024];
					int len;
					// Each read is written at the current offset and then followed by one progress
					// message.
					while ((len = is.read(buffer))!= -1) {
						downloadedSize += len;
						randomAccessFile1.write(buffer, 0, len);// 写到本地
						Message message = handler.obtainMessage(10, fileLength, downloadedSize);
						message.sendToTarget();
					}
				}
				if (randomAccessFile1 != null) {
					randomAccessFile1.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn1 != null) {
					conn1.disconnect();
				}
			} catch (Exception e) {
				Log.i("hmjd", "下载失败");
				e.printStackTrace();
				// What 11 tells the handler that the download ended unfinished.
				handler.obtainMessage(11).sendToTarget();
			}
	}
	private int localSize(File saveFile) {
		if (saveFile.exists()) {
			int readedLength = (int) saveFile.length();
			return readedLength;
		}
		return 0;
	}
}
