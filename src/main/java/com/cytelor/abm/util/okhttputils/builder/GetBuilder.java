/*
 * Collects a url for OkHttpUtils.get() and builds a GetRequest with no tag, params or headers.
 */
package com.cytelor.abm.util.okhttputils.builder;

import com.cytelor.abm.util.okhttputils.request.GetRequest;
import com.cytelor.abm.util.okhttputils.request.RequestCall;

/**
 * Builder behind OkHttpUtils.get().
 */
public class GetBuilder
{
	private String url;

	public GetBuilder url(String url)
	{
		this.url = url;
		return this;
	}

	public RequestCall build()
	{
		return new GetRequest(url, null, null, null).build();
	}
}
