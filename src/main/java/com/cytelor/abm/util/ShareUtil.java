/*
 * Builds a OnekeyShare panel titled with the app name, sets fixed link and site fields, adds the
 * caller's text and image, and shows it in silent mode. The platform and callback are applied only
 * when non-null, so with neither the panel uses its own defaults.
 */
package com.cytelor.abm.util;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cytelor.abm.R;

public class ShareUtil {
    public static void showOnekeyshare(Context context, String platform,PlatformActionListener callback,String content,String url,String pic) {
        OnekeyShare oks = new OnekeyShare();

        oks.setTitle(context.getString(R.string.app_name));
        oks.setTitleUrl("http://www.app-site.example");

        oks.setText(content);

        // The url parameter is used as a local image path and takes priority. pic is used as a
        // remote image URL only when url is null, and with both null no image is set.
        if(url!=null){
            oks.setImagePath(url);
        }
        if(pic!=null){
            if(url==null){
                oks.setImageUrl(pic);
            }
        }

        oks.setUrl("http://m.app-site.example");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.app-site.example");
        oks.setSilent(true);

        if (platform != null) {
        	oks.setPlatform(platform);
        }

        if (callback != null) {
        	oks.setCallback(callback);
        }
        oks.show(context);
    }
}
