/*
 * Handles the server's login reply. On success it saves the token and DES key into PacketDigest,
 * opens the long connection to the IP named in the reply, clears the auto-login flag and starts an
 * HTTP CheckLoginForApp request for web cookies. On failure it wipes the cookie stores, and a
 * failed auto-login also clears the saved credentials. Either way it ends by broadcasting status,
 * type, nickname and membership binding on the LOGIN action.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieManager;
import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.enumeration.LoginStatuses;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.LoginRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.util.okhttputils.cookie.SimpleCookieJar;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仅接受服务器发过来的登录请求回应
 * 将相关信息保存到本地，并通知界面刷新
 */
public class LoginCmdReceive extends CmdServerHelper {

    public LoginCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        LoginRspMsg loginRspMsg = (LoginRspMsg) message.getMessage();

        // 若本次登录成功
        if (loginRspMsg.getStatus() == LoginStatuses.Success.getValue()) {
            // 更新PacketDigest的tokenUserId，tokenCode，DesKey
            PacketDigest.instance().saveAuth(loginRspMsg.getTokenUserId(), loginRspMsg.getTokenCode(), loginRspMsg.getDesKey());

            // 建立长连接
            MessageCenter.instance().longConnect(loginRspMsg.getIp());

            // 若进行自动登录
            if (PtyApplication.isAutoLogin) {
                // Clearing the flag here means a later failed reply takes the manual path below,
                // which does not reset stored credentials.
                PtyApplication.isAutoLogin = false;
            }
        }
        // 自动登录失败，清空认证信息
        else if (PtyApplication.isAutoLogin) {
            // Both the in-memory auth in PacketDigest and the persisted Config.Auth are reset, so
            // the rejected credentials are kept in neither place.
            PacketDigest.instance().clearAuth();
            Config.Auth.save(mContext, 0, (short) 0, new byte[0], "");
            PtyApplication.isAutoLogin = false;
        }

        // 登录之后拿取cookie，调用http接口
        boolean isLoginSuccess = loginRspMsg.getStatus() == LoginStatuses.Success.getValue();
        // The cookie request runs only after saveAuth has run, and its body reads the user id from
        // PacketDigest.
        if(isLoginSuccess)
            getLoginCookie(loginRspMsg.getType());
        else{

            // Any failed login clears both the OkHttp cookie jar and the X5 CookieManager, so no
            // earlier session cookie stays in either store.
            SimpleCookieJar.allCookies.clear();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeAllCookie();
        }

        // 广播登录结果
        Intent intent = new Intent(Consts.Action.LOGIN);
        // Receivers get the raw status code, and type, nickname and the binding flag are sent even
        // on failure, as whatever the reply holds.
        intent.putExtra("status", loginRspMsg.getStatus());
        intent.putExtra("type", loginRspMsg.getType());
        intent.putExtra("name", loginRspMsg.getNickname());
        intent.putExtra("isBindMember",loginRspMsg.getIsBindMember());
        mContext.sendBroadcast(intent);
    }

    /**
     * 登录类型为0时用密码作为token，否则用第三方登录的用户ID
     */
    private void getLoginCookie(final byte type) {
        // Keys are kept in insertion order (appID, token, type), which is the order
        // HttpParamUtils.paramFormat receives them; only the token source differs between the two
        // branches.
        LinkedHashMap linkedHashMap = new LinkedHashMap<>();
        if (type==0) {
            linkedHashMap.put("appID", PacketDigest.instance().getUserId());
            linkedHashMap.put("token", Config.Login.getPassword(PtyApplication.getContext()));
            linkedHashMap.put("type", 0);
        }else {
            linkedHashMap.put("appID", PacketDigest.instance().getUserId());
            linkedHashMap.put("token", Config.ThirdLogin.getCUserId(PtyApplication.getContext()));
            linkedHashMap.put("type", type);
        }


        String json = HttpParamUtils.paramFormat(linkedHashMap);

        // The request is asynchronous: receive() goes on to its broadcast without waiting, and a
        // failed request is only logged.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.cookieUrl + "CheckLoginForApp")
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("LoginCmdReceive", "CheckLoginForApp request failed", e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored before the trimming below.
                        if(response.length()==0){
                            return;
                        }
                        // 去掉首尾各一个字符
                        String value = response.substring(1, response.length()-1);

                        JSONObject job;
                        try {
                            // After trimming, the text must be a JSON object whose Detail array
                            // holds at least one object; otherwise a JSONException is thrown and
                            // caught with no further action.
                            job = new JSONObject(value);

                            JSONArray detail = job.getJSONArray("Detail");

                            JSONObject jo = detail.getJSONObject(0);

                            if(jo.has("Success")){
                                jo.getInt("Success");
                            }
                        } catch (JSONException e) {
                        }
                    }
                });

    }
}
