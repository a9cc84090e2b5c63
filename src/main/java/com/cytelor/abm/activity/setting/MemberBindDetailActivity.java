/*
 * Shows one stored binding record and lets the user log in with it or unbind it. onCreate looks
 * the record up by the "id" extra, reads the entry, status and flag extras, then fills the views.
 * Each button broadcasts a command with the record's uid to the service action and shows a
 * progress dialog. DataReceiver, registered only between onStart and onStop, handles the login or
 * unbind result. The sendCmd field, shared by onClick and the receiver, blocks both buttons while
 * a login is pending. A successful login stores status 2, clears cookies and posts a cookie
 * request; a successful unbind deletes the record and finishes.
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
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieManager;
import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.share.VideoShareActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.util.okhttputils.cookie.SimpleCookieJar;
import com.cytelor.abm.widget.MyProgressDialog;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the "id" extra to name a record known to BindInfoDataProvider; the "entry", "status" and
 * "flag" extras only change navigation and what is shown.
 */
public class MemberBindDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final int UPDATE_HANDLER_LOGIN = 1;
    private static final int UPDATE_HANDLER_UNBIND = 2;
    private BindInfoDataProvider  bindProvider;
    private BindInfo              binfo;
    private TextView              uName;
    private TextView              uCom;
    private Button                loginBt;
    private DataReceiver          dataReceiver;
    private MyProgressDialog      progressDialog;
    /**
     * Set true by a login tap and cleared by every result broadcast; while true, onClick ignores
     * both login and unbind taps.
     */
    private Boolean               sendCmd      = false;
    /**
     * Comes from the "status" extra, not from binfo; only the value 3 makes tv_loginout visible.
     */
    private int                   loginStatus;
    /**
     * True when opened from MemberBindListActivity, which finishes itself, so the back view must
     * start the list again.
     */
    private boolean               flag;
    /**
     * An entry of 17 sends a successful login to VideoShareActivity instead of just finishing.
     */
    private int                   entry;
    private TextView              tv_loginout;

    /**
     * init must run before bindData so binfo is loaded, findViews before bindData so the views
     * exist, and getParams_2 before bindData so loginStatus is set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_bindaccout_detail);
        init();
        findViews();
        getParams_2();
        bindData();

    }

    private void getParams_2() {
        entry = getIntent().getIntExtra("entry", 0);
        loginStatus = getIntent().getIntExtra("status", 0);
        flag = getIntent().getBooleanExtra("flag", false);
    }

    private void findViews() {
        findViewById(R.id.rtset_detail).setOnClickListener(this);
        findViewById(R.id.unBind).setOnClickListener(this);
        tv_loginout = (TextView) findViewById(R.id.tv_loginout);
        loginBt = (Button) findViewById(R.id.loginBind);
        loginBt.setOnClickListener(this);
        uName = (TextView) findViewById(R.id.bind_name);
        uCom = (TextView) findViewById(R.id.bind_company);
    }

    private void init() {
        String id = getIntent().getStringExtra("id");
        bindProvider = new BindInfoDataProvider(this);
        // bindData and both send methods treat binfo as possibly null.
        binfo = bindProvider.findBindInfo(id);
    }

    private void bindData() {
        if (binfo != null) {
            uName.setText(binfo.getUserName());
            uCom.setText(binfo.getCompany());
            // Status 2 is what a successful login writes here, so an already logged-in record
            // never shows the login button again.
            if (binfo.getStatus() == 2 || binfo.getStatus() == 3) {
                loginBt.setVisibility(View.GONE);
            }
        }

        if (loginStatus == 3) {
            tv_loginout.setVisibility(View.VISIBLE);
        } else {
            tv_loginout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerDataReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDataReceiver();
        // Once the receiver is unregistered no result can cancel the dialog, so it is cancelled
        // here too.
        progressDialogCancel();
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.XX_BIND_LOGIN);
        filter.addAction(Consts.Action.XX_BIND_UNBIND);
        // From API 33 a dynamic registration can state its export mode; RECEIVER_NOT_EXPORTED
        // keeps other apps from sending these two actions here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataReceiver, filter);
        }
    }

    private void unregisterDataReceiver() {
        // Each onStart creates a new receiver, so this call must stay paired with
        // registerDataReceiver.
        unregisterReceiver(dataReceiver);
    }

    class DataReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Any result clears sendCmd, so onClick accepts further login or unbind taps.
            sendCmd = false;
            progressDialogCancel();
            if (intent.getAction().equals(Consts.Action.XX_BIND_LOGIN)) {
                // Only a byte "status" of 1 counts as success; a missing extra reads as 0 and
                // shows the error toast.
                if (intent.getByteExtra("status", (byte) 0) == 1) {
                    bindProvider.updateLoginStatus();
                    // Storage is written as well as binfo, so the list reads status 2 when it
                    // reloads on resume.
                    bindProvider.updateStatus(binfo.getUid(), 2);
                    binfo.setStatus(2);
                    loginBt.setVisibility(View.GONE);
                    sendCmd = false;
                    // Both the HTTP client's cookie jar and the WebView cookie store are emptied
                    // before getLoginCookie sends its request, so cookies kept afterwards come
                    // only from that request.
                    SimpleCookieJar.allCookies.clear();
                    CookieManager.getInstance().removeAllCookie();
                    CookieManager.getInstance().removeAllCookie();
                    getLoginCookie();
                    if (entry == 17) {
                        Intent intent2 = new Intent(MemberBindDetailActivity.this,
                                VideoShareActivity.class);
                        intent2.putExtra("flag", 25);
                        // CLEAR_TOP brings an existing VideoShareActivity forward and closes the
                        // activities above it, this one included.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                    } else {
                        finish();
                    }
                } else {
                    ToastUtils.show(R.string.xx_bind_login_error);
                }
            } else if (intent.getAction().equals(Consts.Action.XX_BIND_UNBIND)) {
                if (intent.getByteExtra("status", (byte) 0) == 1) {
                    // The saved bind id is cleared only when the removed record was the logged-in
                    // one (status 2).
                    if (binfo.getStatus() == 2) {
                        Config.BindId.saveBindId(context, "");
                    }
                    bindProvider.delete(binfo.getUid());
                    bindProvider.list();
                    SimpleCookieJar.allCookies.clear();
                    CookieManager.getInstance().removeAllCookie();
                    CookieManager.getInstance().removeAllCookie();
                    finish();
                } else {
                    ToastUtils.show(R.string.xx_bind_unbind_error);
                }
            }
        }
    }

    /**
     * Type 0 selects the unbind text and any other type the login text. The dialog is built once
     * with a 60000 ms timeout and later calls only change its message, so the timeout and title
     * text stay as first set.
     */
    private void createProgressDialog(int type) {
        int text = R.string.progress_unbind;
        if (type == 0) {
            text = R.string.progress_unbind;
        } else {
            text = R.string.progress_login;
        }
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this, 60000,
                    getString(R.string.unbind_timeout_error),
                    getString(R.string.progress_tip), getString(text));
        } else {
            progressDialog.setMessage(getString(text));
        }
        progressDialog.show();
    }

    private void progressDialogCancel() {
        if (progressDialog != null)
            progressDialog.cancel();
    }

    /**
     * The outcome comes back through DataReceiver as an XX_BIND_LOGIN broadcast; with a null binfo
     * nothing is sent and only a toast is shown.
     */
    private void sendBindLoginCmd() {
        if (binfo != null) {
            Intent intent = new Intent(Consts.Action.SERVICE);
            intent.putExtra("command", 1505);
            intent.putExtra("id", binfo.getUid());
            sendBroadcast(intent);
        } else {
            ToastUtils.show("网络繁忙请稍后再试！");
        }
    }

    /**
     * Same as the login command but with code 1507; the result arrives as XX_BIND_UNBIND.
     */
    private void sendUnBindCmd() {
        if (binfo != null) {
            Intent intent = new Intent(Consts.Action.SERVICE);
            intent.putExtra("command", 1507);
            intent.putExtra("id", binfo.getUid());
            sendBroadcast(intent);
        } else {
            ToastUtils.show("网络繁忙请稍后再试！");
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBind:
                if (!sendCmd) {
                    // The dialog is shown and sendCmd set before the broadcast, so a fast result
                    // still finds both in place.
                    createProgressDialog(1);
                    sendCmd = true;
                    sendBindLoginCmd();
                }
                break;
            case R.id.rtset_detail:
                // The list finished itself when it opened this screen, so going back with flag
                // true starts it again before this activity finishes.
                if (flag) {
                    Intent intent = new Intent(this, MemberBindListActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.unBind:
                // An unbind is not sent directly; it waits for the confirmation dialog's positive
                // button.
                if (!sendCmd) {
                    unbindXx(v);
                }
                break;
        }
    }

    public void unbindXx(View v) {
        SpannableStringBuilder message;
        // The unbind_tips resource is converted to a String and wrapped for the dialog message.
        message = new SpannableStringBuilder(getText(R.string.unbind_tips).toString());
        showUnbindDialog(message);
    }

    public void showUnbindDialog(SpannableStringBuilder message) {
        AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.progress_tip)
                .setMessage(message)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    // Shows the unbind progress dialog, then sends the unbind command; the
                    // negative button only lets the dialog dismiss.
                    public void onClick(DialogInterface dialog, int which) {
                        createProgressDialog(0);
                        sendCmd = false;
                        sendUnBindCmd();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        dialog.show();
    }

    /**
     * Posts the current account's credentials to cookieUrl + "CheckLoginForApp" so the HTTP client
     * receives session cookies after a login. The reply only decides whether
     * PtyApplication.isFristStart is cleared.
     */
    private void getLoginCookie() {
        LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>();
        // ThirdLogin type 0 sends the stored login password as token with type 0; any other type
        // sends the third-party user id as token and passes that type value on.
        if (Config.ThirdLogin.getType(PtyApplication.getContext()) == 0) {
            param.put("appID", PacketDigest.instance().getUserId());
            param.put("token", Config.Login.getPassword(PtyApplication.getContext()));
            param.put("type", 0);
        } else {
            param.put("appID", PacketDigest.instance().getUserId());
            param.put("token", Config.ThirdLogin.getCUserId(PtyApplication.getContext()));
            param.put("type", Config.ThirdLogin.getType(PtyApplication.getContext()));
        }
        // LinkedHashMap keeps the insertion order appID, token, type for paramFormat.
        String paramUrl = HttpParamUtils.paramFormat(param);
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.cookieUrl + "CheckLoginForApp")
                .content(paramUrl)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request is only logged; the local login has already been
                        // recorded.
                        Log.w("MemberBindDetail", "CheckLoginForApp request failed", e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply changes nothing.
                        if (response.length() == 0) {
                            return;
                        } else {
                            // 去掉返回报文的首尾字符
                            String trimmed = response.substring(1, response.length() - 1);
                            try {
                                // 解析json数据
                                JSONObject json1 = new JSONObject(trimmed);
                                // The reply is read as an object whose "Detail" array has a first
                                // entry with an int "Success"; a missing key or array throws
                                // JSONException, which is caught and leaves isFristStart
                                // unchanged.
                                JSONArray detail = json1.getJSONArray("Detail");
                                if (detail.getJSONObject(0).has("Success")
                                        && detail.getJSONObject(0).getInt("Success") > 0) {
                                    PtyApplication.isFristStart = false;
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }
                });
    }
}
