/*
 * Sends GET requests through a Volley queue that this instance owns, and sorts JSON replies by
 * their errno field. request() tags each request with this object. On a reply it runs rspOk, which
 * reads errno through rspErrno, and then calls either RspListener.onErr or onResponse. The
 * getJson* helpers read fields and return a fixed default instead of throwing.
 */
package com.cytelor.abm.volley;

import android.content.Context;

import cn.garrilix.lib.utils.ToastUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytelor.abm.R;
import com.cytelor.abm.rsp.Rsp;
import com.cytelor.abm.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest {
    private static final int SOCKET_TIMEOUT = 10000;
    private Context mContext;
    private RequestQueue mRequestQueue;

    public JsonRequest(Context context){
        mContext = context;
        // Each instance builds its own queue, so cancelAllQueue only reaches requests added
        // through this object.
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    public RequestQueue getRequestQueue(){
        return mRequestQueue;
    }

    public void cancelAllQueue(){
        // This cancels only requests tagged with this instance, and request() sets that tag on
        // every request it adds.
        mRequestQueue.cancelAll(this);
    }

    public void clearCache() {
        Cache cache = mRequestQueue.getCache();
        if (cache != null) {
            cache.clear();
        }
    }

    public JsonUTF8Request request(final String url,
                                   final RspListener<JSONObject> rspListener,
                                   Response.ErrorListener errorListener) {
        JsonUTF8Request jsonObjRequest = new JsonUTF8Request(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Rsp rsp = rspOk(response);
                if(rsp.err){
                    LogUtil.e("net errno=" + rsp.errno);
                    rspListener.onErr(rsp);
                }else {
                    rspListener.onResponse(response);
                }

            }
        },errorListener);

        // The timeout is 10000 ms with one retry. Volley adds timeout × 1.0 on a retry, so the
        // second attempt allows 20000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                SOCKET_TIMEOUT, 1, 1.0f));

        jsonObjRequest.setTag(this);
        mRequestQueue.add(jsonObjRequest);

        return jsonObjRequest;
    }

    public JsonUTF8Request request(final String url,
                                   final RspListener<JSONObject> listener) {
        // The default error handling only shows a retry toast, so rspListener is never told about
        // network failures.
        return request(url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(R.string.network_err_retry);
            }
        });
    }

    /**
     * An errno of -1 or 1 to 5 is an error, and any other value, such as 0 or 6, is a success. For
     * example, a reply with no errno gets -1 from rspErrno, so it is an error.
     */
    public Rsp rspOk(JSONObject jsonObject){
        Rsp rsp = new Rsp();
        rsp.err = true;
        rsp.errno = rspErrno(jsonObject);
        switch (rsp.errno){
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                rsp.err = true;
                return rsp;
                default:
                    rsp.err = false;
                    return rsp;
        }
    }

    public int rspErrno(JSONObject jsonObject){
        try {
            return jsonObject.getInt("errno");
        }catch (Exception e){
            LogUtil.e("get errno", e);
            return -1;
        }
    }

    /**
     * Each getter logs and returns a default when the field is missing or has the wrong type: an
     * empty string, 0, false, or null for objects and arrays. Callers must check those for null.
     */
    public String getJsonString(JSONObject jsonObject, String name){
        try {
            return jsonObject.getString(name);
        }catch (JSONException e){
            LogUtil.e("get string " + name, e);
            return "";
        }
    }

    public int getJsonInt(JSONObject jsonObject, String name){
        try {
            return jsonObject.getInt(name);
        }catch (JSONException e){
            LogUtil.e("get int " + name, e);
            return 0;
        }
    }

    public boolean getJsonBoolean(JSONObject jsonObject, String name){
        try {
            return jsonObject.getBoolean(name);
        }catch (JSONException e){
            LogUtil.e("get boolean " + name, e);
            return false;
        }
    }

    public JSONObject getJsonObj(JSONObject jsonObject, String name){
        try {
            return jsonObject.getJSONObject(name);
        }catch (JSONException e){
            LogUtil.e("get obj " + name, e);
            return null;
        }
    }

    public JSONArray getJsonArray(JSONObject jsonObject, String name){
        try {
            return jsonObject.getJSONArray(name);
        }catch (JSONException e){
            LogUtil.e("get array " + name, e);
            return null;
        }
    }

    /**
     * Returns null when index i is out of range or the element is not an object.
     */
    public JSONObject getJsonObj(JSONArray jsonArray, int i){
        try {
            return jsonArray.getJSONObject(i);
        }catch (JSONException e){
            LogUtil.e("get obj ", e);
            return null;
        }
    }
}
