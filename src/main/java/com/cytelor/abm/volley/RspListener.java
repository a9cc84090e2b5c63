package com.cytelor.abm.volley;

import com.cytelor.abm.rsp.Rsp;

/**
 * Gets a reply whose errno is not an error code in onResponse, and the others in onErr.
 */
public interface RspListener<T> {
	void onResponse(T response);

	void onErr(Rsp rsp);
}
