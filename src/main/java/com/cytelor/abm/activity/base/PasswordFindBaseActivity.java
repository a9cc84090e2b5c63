/*
 * A base activity for password recovery screens. Subclasses call sendEmailCommand or
 * sendMobileCommand, which send a broadcast with a "command" extra to the service action and show
 * a progress dialog. The reply comes back as a broadcast on one of two password-find actions.
 * DataReceiver catches it, asks the handler to cancel the dialog, and turns the byte result into a
 * toast. A result of 1 also calls redirect, which acts only when the concrete activity implements
 * PasswordFindRedirect. The receiver exists only between onResume and onPause, so replies that
 * arrive while the activity is paused are dropped.
 */
package com.cytelor.abm.activity.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.passwd.PasswordFindRedirect;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.widget.MyProgressDialog;

public class PasswordFindBaseActivity extends BaseActivity {

    /**
     * Created on the first request and reused for later ones; it stays null until one of the send
     * methods runs.
     */
    private MyProgressDialog progressDialog;

    /**
     * 取消进度框Handler消息ID
     */
    private final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 1;

    /**
     * Cancellation from the receiver goes through this handler's message queue instead of calling
     * cancelProgressDialog directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
                cancelProgressDialog();
            }
        }
    };
    /**
     * 数据广播接收器
     */
    private DataReceiver dataReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        // A new receiver is created and registered on every resume, and onPause unregisters it, so
        // at most one is active at a time.
        registerDataReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterDataReceiver();
        super.onPause();
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            // On first creation the dialog gets 30 * 1000 = 30000 and three strings. Later
            // requests only reset the message to the password-find text before the dialog is shown
            // again.
            progressDialog = new MyProgressDialog(this, 30 * 1000,
                    getString(R.string.net_instability),
                    getString(R.string.progress_tip),
                    getString(R.string.passwd_find));
        } else {
            progressDialog.setMessage(getString(R.string.passwd_find));
        }
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * 发送“邮件找回密码”命令字
     */
    protected void sendEmailCommand() {
        // The command code travels as the int extra "command" on a broadcast to
        // Consts.Action.SERVICE. The dialog is shown only after the broadcast is sent.
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 8);
        sendBroadcast(intent);
        createProgressDialog();
    }

    /**
     * 发送“手机找回密码”命令字
     */
    protected void sendMobileCommand() {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 6);
        sendBroadcast(intent);
        createProgressDialog();
    }

    /**
     * 注册广播监听器
     */
    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.PASSWORD_FIND_EMAIL);
        filter.addAction(Consts.Action.PASSWORD_FIND_PHONE);
        registerReceiver(dataReceiver, filter);
    }

    /***
     * 反注册广播监听器
     */
    private void unregisterDataReceiver() {
        // Paired with registerDataReceiver in onResume, so the field always holds a receiver that
        // is currently registered.
        unregisterReceiver(dataReceiver);
    }

    protected void tip(int msgId) {
        ToastUtils.show(msgId);
    }

    /**
     * "验证码找回密码"/"邮箱找回密码"结果返回处理
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is dismissed for every reply, whatever the result code.
            handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);

            // If the "result" extra is missing, the code reads as -1. That matches no case, so
            // only the dialog is dismissed.
            byte resultCode = intent.getByteExtra("result", (byte) -1);
            // The email action is matched ignoring case, while the phone action below needs an
            // exact match.
            if (intent.getAction().equalsIgnoreCase(
                    Consts.Action.PASSWORD_FIND_EMAIL)) {
                mailReceiver(resultCode);
            }

            else if (intent.getAction().equals(Consts.Action.PASSWORD_FIND_PHONE)) {
                mobileReceiver(resultCode);
            }
        }

        /**
         * Codes 0 to 3 map to busy, success, email not found and account not found. Only success
         * (1) also redirects, and any other code is ignored.
         */
        private void mailReceiver(byte resultCode) {
            switch (resultCode) {
                case 0:
                    tip(R.string.system_busy);
                    break;
                case 1:
                    tip(R.string.password_find_email);
                    redirect();
                    break;
                case 2:
                    tip(R.string.email_not_find);
                    break;
                case 3:
                    tip(R.string.account_not_find);
                    break;
                default:
                    break;
            }
        }

        /**
         * Same mapping as the email replies, plus code 4, which shows the find_password_more tip.
         */
        private void mobileReceiver(byte resultCode) {
            switch (resultCode) {
                case 0:
                    tip(R.string.system_busy);
                    break;
                case 1:
                    tip(R.string.password_find_phone);
                    redirect();
                    break;
                case 2:
                    tip(R.string.mobile_not_find);
                    break;
                case 3:
                    tip(R.string.account_not_find);
                    break;
                case 4:
                    tip(R.string.find_password_more);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A successful reply only leads to another screen when the concrete activity implements
     * PasswordFindRedirect; otherwise the user sees just the toast.
     */
    private void redirect() {
        if (this instanceof PasswordFindRedirect) {
            ((PasswordFindRedirect) this).redirect();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the activity ends before any reply has arrived.
        cancelProgressDialog();
        super.onDestroy();
    }
}
