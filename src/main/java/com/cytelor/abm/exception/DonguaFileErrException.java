/*
 * A checked exception with no message or cause, so callers tell it apart only by its type.
 */
package com.cytelor.abm.exception;

/**
 * 要发送的文件不存在或读取失败。
 */
public class DonguaFileErrException extends Exception {

	private static final long serialVersionUID = 1L;

	public DonguaFileErrException() {
		super();
	}
}
