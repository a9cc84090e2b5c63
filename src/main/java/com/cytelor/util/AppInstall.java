/*
 * Reports whether a package is installed by asking the package manager for its application info. A
 * null or empty name counts as not installed, and so does a lookup that fails.
 */
package com.cytelor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstall {
    /**
     * 判断apk是否安装
     */
    public static boolean isInstalled(Context paramContext,String oDataPacka) {
        if (oDataPacka == null || "".equals(oDataPacka))
            return false;
        try {
            // The lookup throws NameNotFoundException for an unknown package, so reaching the next
            // line means the package exists.
            paramContext.getPackageManager().getApplicationInfo(oDataPacka, 8192);
            return true;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            return false;
        }
    }

}
