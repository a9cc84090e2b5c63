/*
 * Writes error logs under the tag OkHttp, but only while the debug flag is true.
 */
package com.cytelor.abm.util.okhttputils.utils;

import android.util.Log;

public class L
{
    private static boolean debug = false;


    public static void e(String msg)
    {
        if (debug)
            Log.e("OkHttp", msg);
    }
}
