/*
 * Byte codes 1 to 6 select which profile field an edit changes.
 */
package com.cytelor.abm.enumeration;

/**
 * 编辑用户资料项意图。
 */
public interface UserItemIntent {

	byte COMPANY = 1;
	byte DEPARTMENT = 2;
	byte POSITION = 3;
	byte ADDRESS = 4;
	byte ZONE = 5;
	byte NICKNAME = 6;
}
