/*
 * Shows the account settings screen: it opens sub-screens, and it asks for confirmation before
 * logging the user out or closing the account. Each confirmed request is sent as a
 * Consts.Action.SERVICE broadcast carrying a "command" extra, and a progress dialog is shown at
 * the same time. The inner DataReceiver listens for the LOGOUT and WRITTEN_OFF result broadcasts
 * and closes that dialog. On success it clears the stored bind id and the session, then moves to
 * RecommendActivity. The receiver is registered in onStart and removed in onStop, so results only
 * reach this screen between those two calls.
 */
package com.cytelor.abm.activity.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import cn.garrilix.lib.utils.ToastUtils;

import com.mob.MobSDK;
import com.syrario.core.CloseHandler;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.LoginActivity;
import com.cytelor.abm.activity.RecommendActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.util.GetAlertDialog;

public class MySettingXXActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A new receiver is built on every registration, and this field holds it so that
     * unregisterDataReceiver removes that same instance.
     */
    private DataReceiver dataReceiver;
    /**
     * This one button serves both logout and login; initCommon switches its label when no user id
     * is set.
     */
    private Button btnLogin;
    /**
     * Built lazily by createDialog and reused after that; DataReceiver cancels it when a result
     * arrives.
     */
    private MyProgressDialog progressDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_my_setting);
        // findViews has to run first, because initCommon reads btnLogin, which findViews assigns.
        findViews();
        initCommon();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onStop, so a result broadcast sent while the activity is stopped is not
        // received here.
        registerDataReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDataReceiver();
    }

    private void findViews() {
        findViewById(R.id.rtset).setOnClickListener(this);
        findViewById(R.id.setting_infor).setOnClickListener(this);
        findViewById(R.id.setting_clean).setOnClickListener(this);
        findViewById(R.id.setting_notice).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_history).setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.setting_logout);
        btnLogin.setOnClickListener(this);
        findViewById(R.id.setting_password).setOnClickListener(this);
        findViewById(R.id.xx_about_list_help).setOnClickListener(this);
        findViewById(R.id.setting_privacy).setOnClickListener(this);
        findViewById(R.id.written_off).setOnClickListener(this);
    }

    private void initCommon() {
        // A user id of 0 is treated as logged out throughout this class; here it changes the
        // button label to the login text.
        int userId = PacketDigest.instance().getUserId();
        if (userId == 0) {
            btnLogin.setText(getText(R.string.login));
        }
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.LOGOUT);
        filter.addAction(Consts.Action.WRITTEN_OFF);
        // From API 33 on, a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataReceiver, filter);
        }
    }

    private void unregisterDataReceiver() {
        // unregisterReceiver throws IllegalArgumentException if this instance is not registered,
        // so this call relies on onStart having run before onStop.
        unregisterReceiver(dataReceiver);
    }

    private void createDialog(String text, int title) {
        // The title and wait text are only set when the dialog is first built, so later calls
        // change only the message; 60 * 1000 gives 60000 for the second constructor argument.
        if (progressDialog == null)
            progressDialog = new MyProgressDialog(this, 60 * 1000, getString(title),
                    getString(R.string.progress_wait), text);
        else
            progressDialog.setMessage(text);
        progressDialog.show();
    }

    private void cancelDialog() {
        if (progressDialog != null)
            progressDialog.cancel();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rtset:
                finish();
                break;

            case R.id.setting_infor:
                startActivity(new Intent(this, MySettingPerInfoActivity.class));
                break;

            case R.id.setting_clean:
                startActivity(new Intent(this, MySettingCleanActivity.class));
                break;

            case R.id.setting_notice:
                startActivity(new Intent(this, MySettingNoticeActivity.class));
                break;

            case R.id.setting_about:
                startActivity(new Intent(this, MySettingAboutActivity.class));
                break;

            case R.id.setting_history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;

            case R.id.setting_logout:
                // With user id 0 the login screen opens instead of the logout dialog, which
                // matches the label initCommon set on the button.
                int uids = PacketDigest.instance().getUserId();
                if (uids != 0) {
                    // 退出登陆
                    logoutXx(view);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;

            case R.id.setting_password:
                // A third-party login type above zero blocks the password screen and shows a toast
                // instead.
                if (Config.ThirdLogin.getType(this) > 0) {
                    ToastUtils.show(R.string.third_login_nopasswd);
                } else {
                    startActivity(new Intent(this, ModifyPasswdActivity.class));
                }
                break;

            case R.id.xx_about_list_help:
                String mobile = Config.BindId.getBindId(view.getContext());

                Intent intent = new Intent(this, WebXxActivity.class);
                // Both branches build the same address: httpSite + "://m." + site_Domain +
                // "/app/about/help.html". WebXxActivity receives it under "url", with its title
                // under "ftitle".
                intent.putExtra(
                        "url",
                        StringUtils.isEmpty(mobile) ? Consts.httpSite + "://m."
                                + Consts.site_Domain + "/app/about/help.html" : Consts.httpSite + "://m."
                                + Consts.site_Domain + "/app/about/help.html");
                intent.putExtra("ftitle", "帮助/反馈");
                startActivity(intent);
                break;

            case R.id.setting_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;

            case R.id.written_off:
                int uid = PacketDigest.instance().getUserId();
                if (uid != 0) {
                    // 注销操作
                    writtenOffXx(view);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;

        }
    }

    /** 退出操作 */
    public void logoutXx(View view) {
        int uid = PacketDigest.instance().getUserId();
        // The message is ensure_logout_1 + uid + ensure_logout_2 + login_again, and the uid is
        // placed straight after the first string.
        SpannableStringBuilder builder = new SpannableStringBuilder(getText(R.string.ensure_logout_1).toString()
                + uid + getText(R.string.ensure_logout_2).toString() + getText(R.string.login_again).toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff009cff);
        // The span starts at index 6 and is as long as the uid's digits. For uid 10234 (5 digits)
        // it covers indices 6 to 10, which is the id only when ensure_logout_1 is exactly six
        // characters long.
        builder.setSpan(redSpan, 6, String.valueOf(uid).length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        showLogoutDialog(builder);
    }

    /** 注销操作 */
    public void writtenOffXx(View view) {
        int uid = PacketDigest.instance().getUserId();
        // The same layout without the login_again suffix: written_off_1 + uid + written_off_2.
        SpannableStringBuilder builder = new SpannableStringBuilder(getText(R.string.written_off_1).toString()
                + uid + getText(R.string.written_off_2).toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff009cff);
        // This uses the same fixed start index of 6, so it lines up with the id only if
        // written_off_1 is six characters long.
        builder.setSpan(redSpan, 6, String.valueOf(uid).length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        showWrittenOffDialog(builder);
    }

    /** 注销对话框 */
    public void showWrittenOffDialog(SpannableStringBuilder builder) {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT) // 补充注释：设置theme
                .setTitle(R.string.progress_tip)
                .setMessage(builder)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The request for closing the account goes out with command 1659. The
                        // progress dialog then stays up until DataReceiver gets WRITTEN_OFF and
                        // cancels it.
                        Intent intent = new Intent(Consts.Action.SERVICE);
                        intent.putExtra("command", 1659);
                        sendBroadcast(intent);
                        createDialog(getString(R.string.written_off_tip), R.string.net_instability);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // The cancel button does nothing more; AlertDialog closes itself when a button is
            // pressed.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create().show();
    }

    /** 退出对话框 */
    public void showLogoutDialog(SpannableStringBuilder builder) {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT) // 补充注释：设置theme
                .setTitle(R.string.progress_tip)
                .setMessage(builder)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Consts.Action.SERVICE);
                        // The logout request uses command 10, and its answer is expected as the
                        // LOGOUT action that DataReceiver filters for.
                        intent.putExtra("command", 10);
                        sendBroadcast(intent);
                        createDialog(getString(R.string.logout_tip), R.string.net_instability);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create().show();
    }

    /** 绑定操作 */
    public void bindXx(View v) {
        // The View argument is not read; only this activity is passed on as the context.
        GetAlertDialog.GetBindAlertDialog(this);
    }

    /**
     * A non-static inner class, so it can call cancelDialog, startActivity and finish on the
     * enclosing activity.
     */
    class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 隐藏等待框
            cancelDialog();
            // The progress dialog has already been cancelled above, whichever action arrived and
            // whatever its result.
            String action = intent.getAction();
            if (action.equals(Consts.Action.LOGOUT)) {
                // A broadcast without a "result" extra counts as failure, because the default is
                // false.
                if (intent.getBooleanExtra("result", false)) {
                    // 清理数据
                    MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
                    // An empty bind id is saved, and then CloseHandler.logoutClear runs, both
                    // before the screen changes.
                    Config.BindId.saveBindId(context, "");
                    CloseHandler.logoutClear();
                    Intent i = new Intent(MySettingXXActivity.this, RecommendActivity.class);
                    startActivity(i);
                    // RecommendActivity is started before finish, and EXIT_TO_DESKTOP is broadcast
                    // after both.
                    finish();
                    sendBroadcast(new Intent(Consts.Action.EXIT_TO_DESKTOP));
                } else {
                    ToastUtils.show(R.string.logout_fail);
                }
            } else if (action.equals(Consts.Action.WRITTEN_OFF)) {
                // The success path is the same as for LOGOUT; only the failure toast text is
                // different.
                if (intent.getBooleanExtra("result", false)) {
                    MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
                    // 清理数据
                    Config.BindId.saveBindId(context, "");
                    CloseHandler.logoutClear();
                    Intent i = new Intent(MySettingXXActivity.this, RecommendActivity.class);
                    startActivity(i);
                    finish();
                    sendBroadcast(new Intent(Consts.Action.EXIT_TO_DESKTOP));
                } else {
                    ToastUtils.show(R.string.written_fail);
                }
            }
        }
    }
}
