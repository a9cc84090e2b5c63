package com.cytelor.abm.rsp;

/**
 * Result of a JSON reply: errno is the reply's "errno", err tells whether it is an error code.
 */
public class Rsp {
	public boolean err;
	public int errno;
}
