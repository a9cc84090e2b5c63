/*
 * Returns true only when a non-empty remote version string converts, through AndroidUtil, to a
 * number strictly greater than the installed app's version.
 */
package com.cytelor.abm.util;

import android.content.Context;

public class CompareUtil {

	public static boolean compareVersion(Context context, String otherVersion){
		if(StringUtils.isEmpty(otherVersion)){
			return false;
		}
		int localIntVersion =  AndroidUtil.getIntVersion(context);
		int otherIntVersion = AndroidUtil.getIntVersionFormAndroidVersion(otherVersion);
		
		return localIntVersion < otherIntVersion;
	}
}
