/*
 * Bridge exposed to page JavaScript, holding the hosting context and forwarding each
 * @JavascriptInterface call to it. Many methods find the concrete web activity with an instanceof
 * chain and call its matching method, doing nothing when no branch matches. Others open photo,
 * login or bind prompts through GetAlertDialog. Actions that need an account check
 * PacketDigest.instance().isLogined() first and show the login prompt when it is false.
 */
package com.cytelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.webkit.JavascriptInterface;

import cn.garrilix.lib.utils.ToastUtils;

import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.activity.MenuLiveActivity;
import com.cytelor.abm.activity.RecommendActivity;
import com.cytelor.abm.activity.setting.WebClassLiveActivity;
import com.cytelor.abm.activity.setting.WebHyperMarketActivity;
import com.cytelor.abm.activity.setting.WebLiveActivity;
import com.cytelor.abm.activity.setting.WebNewCompanyActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.activity.setting.WebXxLocalActivity;
import com.cytelor.abm.activity.setting.WebXxWebkitActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.pojo.SimpleUserInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.StringUtils;

public class JSInterface {
    /**
     * The activity hosting the WebView; every dispatch below depends on its runtime class.
     */
    private Context mContxt;

    public JSInterface(Context c) {
        mContxt = c;
    }

    /**
     * acceptUrl and ptAlertUrl both ignore their argument and open the same camera/album chooser.
     */
    @JavascriptInterface
    public void acceptUrl(String paramString) {
        GetAlertDialog.GetPhotoAlertDialog(mContxt);
    }

    //网页上传对话框
    @JavascriptInterface
    public void ptAlertUrl(String paramString) {
        GetAlertDialog.GetPhotoAlertDialog(mContxt);
    }

    //保存
    @JavascriptInterface
    public void savePtAlertUrl(String paramString) {
        // The argument is the image URL, later handed to savePictureToLocalAlbum if the user taps
        // save.
        GetAlertDialog.savePhotoAlertDialog(mContxt,paramString);
    }

    /**
     * Finishes the host only when it is one of the five listed activities; any other host,
     * WebXxLocalActivity included, stays open.
     */
    @JavascriptInterface
    public void lastUrl() {

        //关闭当前界面
        if (mContxt instanceof  WebXxActivity)
            ((WebXxActivity) mContxt).finish();
        else if(mContxt instanceof WebLiveActivity)
            ((WebLiveActivity) mContxt).finish();
        else if(mContxt instanceof WebHyperMarketActivity)
            ((WebHyperMarketActivity) mContxt).finish();
        else if(mContxt instanceof WebXxWebkitActivity)
            ((WebXxWebkitActivity) mContxt).finish();
        else if(mContxt instanceof WebClassLiveActivity)
            ((WebClassLiveActivity) mContxt).finish();
    }

    /**
     * 设置分享信息
     */
    @JavascriptInterface
    public void loadWebShareHelp(String title, String content, String image) {
        // RecommendActivity's setter takes a fourth url argument, which is passed as an empty
        // string here.
        if (mContxt instanceof WebXxActivity)
            ((WebXxActivity) mContxt).setShareInfo(title, content, image);
        else if (mContxt instanceof  WebLiveActivity)
            ((WebLiveActivity)mContxt).setShareInfo(title, content, image);
        else if (mContxt instanceof WebHyperMarketActivity)
            ((WebHyperMarketActivity)mContxt).setShareInfo(title, content, image);
        else if(mContxt instanceof WebXxWebkitActivity)
            ((WebXxWebkitActivity)mContxt).setShareInfo(title, content, image);
        else if(mContxt instanceof WebClassLiveActivity)
            ((WebClassLiveActivity)mContxt).setShareInfo(title, content, image);
        else if(mContxt instanceof WebXxLocalActivity)
            ((WebXxLocalActivity)mContxt).setShareInfo(title, content, image);
        else if(mContxt instanceof WebNewCompanyActivity)
            ((WebNewCompanyActivity)mContxt).setShareInfo(title, content, image);
        else if(mContxt instanceof RecommendActivity){
            ((RecommendActivity)mContxt).setShareInfo(title, content, image,"");
        }

    }

    @JavascriptInterface
    public void loadWebShareInfoHelp(String title, String content, String image, String url) {
        // 第三个参数去掉html标签
        Spanned  spanned =  Html.fromHtml(image);
      image=  spanned.toString();
        // Every listed host receives the url except WebXxWebkitActivity, which gets the
        // three-argument setter.
        if (mContxt instanceof WebXxActivity)
            ((WebXxActivity) mContxt).setShareInfo(title, content, image, url);
        else if (mContxt instanceof  WebLiveActivity)
            ((WebLiveActivity)mContxt).setShareInfo(title, content, image, url);
        else if (mContxt instanceof WebHyperMarketActivity)
            ((WebHyperMarketActivity)mContxt).setShareInfo(title, content, image, url);
        else if(mContxt instanceof WebXxWebkitActivity)
            ((WebXxWebkitActivity)mContxt).setShareInfo(title, content, image);
        else if(mContxt instanceof WebClassLiveActivity)
            ((WebClassLiveActivity)mContxt).setShareInfo(title, content, image, url);
        else if(mContxt instanceof RecommendActivity)
            ((RecommendActivity)mContxt).setShareInfo(title, content, image, url);
        else if(mContxt instanceof WebXxLocalActivity)
            ((WebXxLocalActivity)mContxt).setShareInfo(title, content, image, url);
        else if(mContxt instanceof WebNewCompanyActivity)
            ((WebNewCompanyActivity)mContxt).setShareInfo(title, content, image, url);
    }

    /**
     * 检查登录，flag为true时还检查绑定
     */
    @JavascriptInterface
    public void checkLoginBind(boolean  flag) {
        // A logged-in caller with flag true and an empty stored bind id sees the bind prompt. With
        // flag false, only login is checked, and a logged-out caller always gets the login prompt.
        if (PacketDigest.instance().isLogined()){
            if (flag&&StringUtils.isEmpty(Config.BindId.getBindId(mContxt))){
                GetAlertDialog.GetBindAlertDialog(mContxt);
            }
        }else{
            GetAlertDialog.GetLoginAlertDialog(mContxt);
        }

    }
    @JavascriptInterface
    public void checkLogin() {
        // Returns nothing to the page; the only effect is the login prompt when the user is logged
        // out.
        if (!PacketDigest.instance().isLogined()) {
            GetAlertDialog.GetLoginAlertDialog(mContxt);
        }

    }

    @JavascriptInterface
    public  void  jumpUserDetails(int userId){
        if (!PacketDigest.instance().isLogined()) {
            GetAlertDialog.GetLoginAlertDialog(mContxt);
        }
    }
    @JavascriptInterface
    public  void  jumpUserDetailsInside(int userId){
        // When logged in, the host is treated as WebXxActivity to open the user's details.
        if (PacketDigest.instance().isLogined()) {
            ((WebXxActivity)(mContxt)).jumpUserDetailsActivity(userId);
        }else {
            GetAlertDialog.GetLoginAlertDialog(mContxt);
        }
    }

    @JavascriptInterface
    public String sendUserInfo(){
        // Returns Gson's JSON of a SimpleUserInfo holding name and avatar. The result is "" when
        // logged out, when CommonUtil.isNotUserId rejects the id, or when the host returns no
        // UserInfo.
        if ( PacketDigest.instance().isLogined()){
            int userId = PacketDigest.instance().getUserId();
            if (CommonUtil.isNotUserId(userId)) return "";
            UserInfo userInfo= ((WebXxActivity)(mContxt)).sendUserInfo(userId);
                if (userInfo!=null) {
                    String name = userInfo.getName();
                    String avatar = userInfo.getAvatar();
                    SimpleUserInfo simpleUserInfo = new SimpleUserInfo(name,avatar);
                    String json = new Gson().toJson(simpleUserInfo);
                    return json;
                }
               return "";
        }
        return "";
    }

    /**
     * 商品咨询，未登录时弹出登录提示
     */

    @JavascriptInterface
    public void productConsult(String productName, String productPic, String productUrl,
                               int price, String unit, int Stock, int productType,
                               String shopName, String shopUrl,String shopType) {
        // Passes all ten product and shop values unchanged to the first matching host's
        // sendProductInfo. A logged-in call from any other host, RecommendActivity included, does
        // nothing.
        if (PacketDigest.instance().isLogined()){
            if (mContxt instanceof WebXxActivity)
                ((WebXxActivity) mContxt).sendProductInfo(productName, productPic, productUrl,
                        price, unit, Stock, productType, shopName, shopUrl,shopType);
            else if (mContxt instanceof WebXxLocalActivity)
                ((WebXxLocalActivity) mContxt).sendProductInfo(productName, productPic, productUrl,
                        price, unit, Stock, productType, shopName, shopUrl,shopType);
            else if (mContxt instanceof WebHyperMarketActivity)
                ((WebHyperMarketActivity) mContxt).sendProductInfo(productName, productPic, productUrl,
                        price, unit, Stock, productType, shopName, shopUrl,shopType);
            else if (mContxt instanceof WebNewCompanyActivity)
                ((WebNewCompanyActivity) mContxt).sendProductInfo(productName, productPic, productUrl,
                        price, unit, Stock, productType, shopName, shopUrl,shopType);
            else if (mContxt instanceof WebXxWebkitActivity)
                ((WebXxWebkitActivity) mContxt).sendProductInfo(productName, productPic, productUrl,
                        price, unit, Stock, productType, shopName, shopUrl,shopType);
        } else {
            GetAlertDialog.GetLoginAlertDialog(mContxt);
        }
    }

    @JavascriptInterface
    public void fnUrl(String paramString) {
    }

    @JavascriptInterface
    public void returnAppId() {
    }

    @JavascriptInterface
    public void touchArea(boolean ableTouch) {

    }

    @JavascriptInterface
    public  void  jumpRealize(){
        //进入实名认证
        if (mContxt instanceof RecommendActivity)
           ((RecommendActivity)mContxt).jumpRealize();
    }


    /**
     * 添加客户信息
     *  @param userInfoJson 客户信息的json
     */
    @JavascriptInterface
    public void addClientUserAndCompanyAndBindCompany(String userInfoJson) {
        ((WebXxActivity)mContxt).addClientUserAndCompanyAndBindCompany(userInfoJson);
    }



    /**
     * 弹出消息
     * @param message
     */
    @JavascriptInterface
    public void showToast(String message) {
        ToastUtils.show(message);
    }



    @JavascriptInterface
    public void showShareView() {
        // Bridge methods are invoked on a WebView background thread, so the share view is posted
        // to the activity's UI thread.
        if (mContxt instanceof RecommendActivity)
            ((Activity) mContxt).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RecommendActivity)mContxt).showShareView();
            }
        });
        else if (mContxt instanceof  WebLiveActivity)
            ((Activity) mContxt).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebLiveActivity) mContxt).showShareView();
                }
            });
    }

    /**
     * 分享到指定平台
     * @param platform 分享平台
     * @param picUrl 分享图片URL
     */
    @JavascriptInterface
    public void showShare(final String platform, final String picUrl) {
        // RecommendActivity gets only the platform, while WebLiveActivity also gets picUrl; both
        // parameters are final so the Runnables can capture them.
        if (mContxt instanceof RecommendActivity)
            ((Activity) mContxt).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((RecommendActivity)mContxt).showShare(platform);
                }
            });
        else if (mContxt instanceof  WebLiveActivity)
            ((Activity) mContxt).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebLiveActivity) mContxt).showShare(platform,picUrl);
                }
            });
    }

    /**
     * 下载图片
     * @param picUrl
     */
    @JavascriptInterface
    public void savePicture(String picUrl) {
        // Only a WebLiveActivity host handles this call; any other host does nothing.
        if (mContxt instanceof  WebLiveActivity)
            ((WebLiveActivity) mContxt).savePicture(picUrl);
    }

    /**
     * 补全个人信息
     */
    @JavascriptInterface
    public  void  jumpMyInfo(){
        // The login check comes before the host check, so a logged-out user sees the login prompt
        // on any host.
        if (PacketDigest.instance().isLogined()) {
            if (mContxt instanceof  WebLiveActivity)
                ((WebLiveActivity) mContxt).jumpMyInfo();
            else if (mContxt instanceof WebClassLiveActivity)
                ((WebClassLiveActivity)mContxt).jumpMyInfo();
            else if(mContxt instanceof MenuLiveActivity){
                ((MenuLiveActivity)mContxt).jumpMyInfo();
            }

        }else{
            GetAlertDialog.GetLoginAlertDialog(mContxt);
        }
    }

    @JavascriptInterface
    public  void jumptolive(){
        if (mContxt instanceof RecommendActivity)
            ((RecommendActivity)mContxt).jumptolive();
    }


    @JavascriptInterface
    public  void downLoad(String url){
        //用默认浏览器打开一个网页：
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
         mContxt.startActivity(intent);
    }

}
