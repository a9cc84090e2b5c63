/*
 * Base for one HTTP request. The constructor puts the url, tag and headers into a shared
 * Request.Builder. A subclass then supplies the body and the method when generateRequest runs, and
 * RequestCall turns the result into a Call.
 */
package com.cytelor.abm.util.okhttputils.request;

import com.cytelor.abm.util.okhttputils.utils.Exceptions;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request: url, tag, form params and headers. A subclass supplies the body and the method.
 */
public abstract class OkHttpRequest
{
	protected String url;
	protected Object tag;
	protected Map<String, String> params;
	protected Map<String, String> headers;

	protected Request.Builder builder = new Request.Builder();

	protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
	{
		this.url = url;
		this.tag = tag;
		this.params = params;
		this.headers = headers;
		if (url == null)
		{
			Exceptions.illegalArgument("url can not be null.");
		}
		builder.url(url).tag(tag);
		// This runs inside the constructor, so an override in a subclass would run before that
		// subclass's own fields are assigned.
		appendHeaders();
	}

	protected abstract RequestBody buildRequestBody();

	protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

	public RequestCall build()
	{
		return new RequestCall(this);
	}

	/**
	 * Each call builds a new Request from the same builder.
	 */
	public Request generateRequest()
	{
		return buildRequest(builder, buildRequestBody());
	}

	protected void appendHeaders()
	{
		Headers.Builder headerBuilder = new Headers.Builder();
		if (headers == null || headers.isEmpty())
		{
			return;
		}
		for (Map.Entry<String, String> header : headers.entrySet())
		{
			headerBuilder.add(header.getKey(), header.getValue());
		}
		// Replaces every header set on the builder before.
		builder.headers(headerBuilder.build());
	}
}
