/*
 * Handles the server's logout reply. A status of 1 stops MessageCenter and clears auth in
 * PacketDigest and the persisted Config.Auth. It also resets upload progress and the offline
 * message time and empties the OkHttp and X5 cookie stores. Any other status leaves all of this
 * untouched, and the outcome is broadcast as a boolean on the LOGOUT action.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.LogoutRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.okhttputils.cookie.SimpleCookieJar;

/**
 * 仅接收来自服务器发过来的退出回应
 */
public class LogoutCmdReceive extends CmdServerHelper {

    public LogoutCmdReceive(Context context, Message message) {
        super(context, message);
    }

    /**
     * The status value that counts as a successful logout; every other value is treated as
     * failure.
     */
    final private int SUCCESS = 1;

    @Override
    public void receive() {
        LogoutRspMsg logoutRspMsg = (LogoutRspMsg) message.getMessage();

        boolean result = logoutRspMsg.getStatus() == SUCCESS;
        if (result) {  // result = true 退出成功
            // 退出成功停掉MessageCenter及清除相关数据
            MessageCenter.instance().stop();
            PacketDigest.instance().clearAuth();
            Config.Auth.save(mContext, 0, (short) 0, new byte[0], "");
            UploadProgress.clearProgress();
            ShareOperate.offlineMessageTime = 0L;
            MessageCenter.instance().stop();
            PacketDigest.instance().clearAuth();
            Config.Auth.save(mContext, 0, (short) 0, new byte[0], "");
            UploadProgress.clearProgress();
            ShareOperate.offlineMessageTime = 0L;

            // Cookie state is cleared only on success, together with the auth data above.
            SimpleCookieJar.allCookies.clear();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
        }

        // 广播退出结果
        Intent intent = new Intent(Consts.Action.LOGOUT);
        // Receivers get a boolean here, not the raw status code.
        intent.putExtra("result", result);
        mContext.sendBroadcast(intent);
    }

}
