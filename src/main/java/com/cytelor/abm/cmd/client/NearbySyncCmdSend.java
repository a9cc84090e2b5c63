/*
 * Builds a NearbySyncReqMsg from the stored current longitude and latitude, the saved gender and
 * time choices and the start_id extra, then sends it as command 901. Nothing is sent while either
 * coordinate is empty.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.packet.client.NearbySyncReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 附近的人请求命令封装类
 */
public class NearbySyncCmdSend extends CmdClientHelper {

    public NearbySyncCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String lon = Config.Global.getCurrentLon(mContext);
        String lat = Config.Global.getCurrentLat(mContext);
        long startId = intent.getLongExtra("start_id", 0);
        if (StringUtils.isEmpty(lon) || StringUtils.isEmpty(lat)) {
            return;
        }
        byte gender = (byte) Config.Global.getChoiceSex(mContext);
        // For a stored choice of 2, the value is 2 × 60 × 60 × 1000 = 7,200,000 ms.
        long time = Config.Global.getChoiceTime(mContext) * 60 * 60 * 1000; // 转换成毫秒
        int selectSign = 131; // 筛选标志位掩码
        // The constants 36 and selectSign are the same on every call; only the location, the saved
        // choices and start_id vary.
        NearbySyncReqMsg sendMsg = new NearbySyncReqMsg(lon, lat, gender, time, startId, 36, selectSign);
        super.send(901, sendMsg);
        LogUtil.v("901 sendMsg: " + sendMsg.toString());
    }
}
