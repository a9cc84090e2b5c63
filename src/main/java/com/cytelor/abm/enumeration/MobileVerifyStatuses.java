/*
 * Byte status codes 0 to 6 for the outcomes of binding or verifying a mobile number.
 */
package com.cytelor.abm.enumeration;

public interface MobileVerifyStatuses {
	byte MOBILE_BIND_FAIL = 0;
	byte MOBILE_BIND_SUCCESS = 1;
	byte MOBILE_BINDED = 2;
	byte AccountExists = 3;
	byte MOBILE_BIND_NO_MATCH = 4;
	byte MOBILE_VERIFY_SUCCESS = 5;
	byte MOBILE_VERIFY_FAILURE = 6;
}
