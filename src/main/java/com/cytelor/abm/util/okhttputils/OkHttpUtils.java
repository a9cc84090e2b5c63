/*
 * Holds one shared OkHttpClient, created lazily, with a 10-second limit on connecting, reading and
 * writing and with cookies kept in SimpleCookieJar. The builders from get and postString create a
 * RequestCall. Its execute builds the okhttp Call and passes it back here, where the call is
 * enqueued. Results are parsed on OkHttp's thread and then posted to the main looper as onResponse
 * or onError.
 */
package com.cytelor.abm.util.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.cytelor.abm.util.okhttputils.builder.GetBuilder;
import com.cytelor.abm.util.okhttputils.builder.PostStringBuilder;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.util.okhttputils.cookie.SimpleCookieJar;
import com.cytelor.abm.util.okhttputils.request.RequestCall;
import com.cytelor.abm.util.okhttputils.utils.L;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * One OkHttpClient for the app, keeping session cookies in SimpleCookieJar. Replies are handed to
 * the callback on the main thread.
 */
public class OkHttpUtils
{
	/**
	 * 10000 ms, so each of connect, read and write may take up to 10 seconds.
	 */
	private static final long DEFAULT_MILLISECONDS = 10000;

	private static OkHttpUtils mInstance;
	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;

	private OkHttpUtils()
	{
		mOkHttpClient = new OkHttpClient.Builder()
				.cookieJar(new SimpleCookieJar())
				.connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
				.readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
				.writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
				.build();
		mDelivery = new Handler(Looper.getMainLooper());
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two clients, each with its own
	 * cookie jar.
	 */
	public static synchronized OkHttpUtils getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new OkHttpUtils();
		}
		return mInstance;
	}

	public OkHttpClient getOkHttpClient()
	{
		return mOkHttpClient;
	}

	public static GetBuilder get()
	{
		return new GetBuilder();
	}

	public static PostStringBuilder postString()
	{
		return new PostStringBuilder();
	}

	/**
	 * A reply outside 2xx, a network failure or a failure reading the body goes to onError.
	 */
	public void execute(RequestCall requestCall, final StringCallback callback)
	{
		// getCall returns what RequestCall.buildCall stored, so buildCall must have run first, as
		// RequestCall.execute does.
		requestCall.getCall().enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				sendFailResultCallback(call, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response)
			{
				try
				{
					// Only 2xx codes count as success. For example, a 404 reaches onError as an
					// IOException that carries the code.
					if (!response.isSuccessful())
					{
						sendFailResultCallback(call, new IOException("request failed, response's code is : "
								+ response.code()), callback);
						return;
					}
					// The body is read here on the network thread. With a null callback nothing is
					// read and nothing is posted.
					String result = callback == null ? null : callback.parseNetworkResponse(response);
					sendSuccessResultCallback(result, callback);
				}
				catch (Exception e)
				{
					sendFailResultCallback(call, e, callback);
				}
				finally
				{
					// Closing in finally releases the connection on every path, including a parse
					// failure.
					response.close();
				}
			}
		});
	}

	private void sendFailResultCallback(final Call call, final Exception e, final StringCallback callback)
	{
		// The failure is logged even when no callback is given.
		L.e("request failed: " + e);
		if (callback == null)
		{
			return;
		}
		mDelivery.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onError(call, e);
			}
		});
	}

	private void sendSuccessResultCallback(final String result, final StringCallback callback)
	{
		if (callback == null)
		{
			return;
		}
		mDelivery.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onResponse(result);
			}
		});
	}
}
