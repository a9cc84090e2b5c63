/*
 * A JsonObjectRequest whose retry policy uses a 10000 ms first timeout with Volley's default retry
 * count and backoff multiplier.
 */
package com.cytelor.abm.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class MyJsonObjectRequest extends JsonObjectRequest{
	private static final int SOCKET_TIMEOUT = 10000;
	public MyJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}
	@Override
    public RetryPolicy getRetryPolicy() {
        // A new policy is built on every call, so a policy passed to setRetryPolicy is not what
        // this method returns.
        return new DefaultRetryPolicy(SOCKET_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
