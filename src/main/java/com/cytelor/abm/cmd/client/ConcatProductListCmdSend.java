/*
 * Fills a ConcatProductListReqMsg through its setters with a user id, classification and keyword
 * from the intent, then sends it with 1633 through the inherited CmdClientHelper send and logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ConcatProductListReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 商品列表请求
 */
public class ConcatProductListCmdSend extends CmdClientHelper {

    public ConcatProductListCmdSend(Context context, Intent intent) {
        super(context , intent);
    }

    @Override
    public void send() {
        ConcatProductListReqMsg msg = new ConcatProductListReqMsg();
        // Absent "user_id" or "classification" extras become 0, and an absent "key_world" becomes
        // null; none of them is rejected.
        int uid = intent.getIntExtra("user_id",0);
        int classify = intent.getIntExtra("classification",0);
        String keyWorld = intent.getStringExtra("key_world");
        msg.setUid(uid);       //用户id
        msg.setClassify(classify);   //分类
        msg.setKeyWorld(keyWorld);//关键字
        super.send(1633, msg);
        LogUtil.v("1633 sendMsg: " + msg.toString());
    }

}
