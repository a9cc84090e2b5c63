package com.cytelor.abm.util.okhttputils.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Gets the body of a successful reply as text, or the failure. OkHttpUtils calls both on the main
 * thread.
 */
public abstract class StringCallback
{
	/**
	 * Reads the body; runs on the network thread before onResponse.
	 */
	public String parseNetworkResponse(Response response) throws IOException
	{
		return response.body().string();
	}

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(String response);
}
