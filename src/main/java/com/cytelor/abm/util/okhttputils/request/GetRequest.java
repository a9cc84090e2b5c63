/*
 * Builds a GET request: it supplies no request body and finishes the builder it is given as a GET.
 */
package com.cytelor.abm.util.okhttputils.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest
{

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildRequestBody()
    {
        // A GET carries no body, so null is returned, and buildRequest ignores its requestBody
        // argument.
        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody)
    {
        return builder.get().build();
    }

}
