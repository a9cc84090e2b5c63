/*
 * Collects url, content and media type for OkHttpUtils.postString() and builds a PostStringRequest
 * from them.
 */
package com.cytelor.abm.util.okhttputils.builder;

import com.cytelor.abm.util.okhttputils.request.PostStringRequest;
import com.cytelor.abm.util.okhttputils.request.RequestCall;

import okhttp3.MediaType;

/**
 * Builder behind OkHttpUtils.postString().
 */
public class PostStringBuilder
{
	private String url;
	private String content;
	private MediaType mediaType;

	public PostStringBuilder url(String url)
	{
		this.url = url;
		return this;
	}

	public PostStringBuilder content(String content)
	{
		this.content = content;
		return this;
	}

	public PostStringBuilder mediaType(MediaType mediaType)
	{
		this.mediaType = mediaType;
		return this;
	}

	public RequestCall build()
	{
		// No tag, params or headers are sent; a null media type is replaced by text/plain inside
		// PostStringRequest.
		return new PostStringRequest(url, null, null, null, content, mediaType).build();
	}
}
