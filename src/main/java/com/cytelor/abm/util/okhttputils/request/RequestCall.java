package com.cytelor.abm.util.okhttputils.request;

import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * A built request, ready to run on OkHttpUtils' client.
 */
public class RequestCall
{
	private OkHttpRequest okHttpRequest;
	private Call call;

	public RequestCall(OkHttpRequest request)
	{
		this.okHttpRequest = request;
	}

	public Call buildCall()
	{
		Request request = okHttpRequest.generateRequest();
		call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
		return call;
	}

	/**
	 * Runs the request in the background; the callback is called on the main thread.
	 */
	public void execute(StringCallback callback)
	{
		buildCall();
		OkHttpUtils.getInstance().execute(this, callback);
	}

	public Call getCall()
	{
		return call;
	}
}
