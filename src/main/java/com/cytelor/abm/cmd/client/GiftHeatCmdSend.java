/*
 * Subclass of CmdClientHelper whose constructor forwards the context and intent to the parent; its
 * send reads no extras and sends nothing.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;

public class GiftHeatCmdSend extends CmdClientHelper {
    public GiftHeatCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {

    }
}
