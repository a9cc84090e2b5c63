/*
 * Uploads one file as a multipart form POST through the app's shared OkHttp client, blocks until
 * the server answers, and returns the reply body as text, or throws when the status is not 2xx.
 */
package com.cytelor.util;

import com.cytelor.abm.util.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传文件: multipart/form-data 的 POST, 文件放在名为 "file" 的部分。
 */
public class UploadUtil {

	/**
	 * Each file part is labelled as raw bytes, whatever the file's real type.
	 */
	private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

	/**
	 * 把 file 上传到 url, 阻塞至完成, 返回服务器的回复文本; 应答不是 2xx 时抛出 IOException。
	 */
	public static String uploadFile(File file, String url) throws Exception {
		RequestBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file))
				.build();
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("upload failed, response's code is : " + response.code());
			}
			return response.body().string();
		} finally {
			response.close();
		}
	}
}
