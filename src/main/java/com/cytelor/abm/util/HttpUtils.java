/*
 * Downloads a URL into a local file. It opens an HttpURLConnection with 5-second connect and read
 * timeouts, hands the response stream to FileManager2.saveFileToCache, then closes the stream and
 * disconnects. Errors are only logged, so the caller gets no signal of success or failure.
 */
package com.cytelor.abm.util;

import com.cytelor.abm.file.FileManager2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {
	
	public static void getAndWriteFile(String runUri, File localPath){
		LogUtil.v( "file uri = " + runUri + "  localPath = " + localPath.getAbsolutePath());
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(runUri);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoInput(true);
			connection.connect();
		} catch (IOException e) {
			LogUtil.e( "getAndWriteFile connect" + e.getMessage());
			
			// A connect failure returns before any stream is opened, so saveFileToCache is not
			// reached.
			return;
		}
		try{
			inputStream = connection.getInputStream();
			FileManager2.saveFileToCache(inputStream, localPath);
		}catch(Exception e){
			LogUtil.e( "getAndWriteFile write " + e.getMessage());
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.e( "getAndWriteFile close is " + e.getMessage());
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
