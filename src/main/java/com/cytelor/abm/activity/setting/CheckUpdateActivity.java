/*
 * Announces a new app version described by the launching intent's extras and hands the download to
 * UpdateAppUtils. onCreate reads must_update, version, installurl and description, builds an HTML
 * note and a numeric version code, then starts the update flow. isCanInstall asks for install
 * permission on Android 8.0 and later, and a granted result resumes the download in
 * onActivityResult. Back either just closes the screen or, for a forced update, also sends the
 * user to the home screen.
 */
package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import java.math.BigDecimal;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.download.UpdateAppUtils;

public class CheckUpdateActivity extends BaseActivity {

    private static final int REQUEST_CODE_UNKNOWN_APP = 100;
    private boolean mustUpdate;
    private String version;
    private String description;
    private String installurl;
    private UpdateAppUtils updateAppUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.check_update);

        getParams_2();
        newVersionDialog();

        super.onCreate(savedInstanceState);
    }

    private void getParams_2() {
        Intent intent = getIntent();
        mustUpdate = intent.getBooleanExtra("must_update", false);
        version = intent.getStringExtra("version");
        installurl = intent.getStringExtra("installurl");
        description = intent.getStringExtra("description");
    }

    private void newVersionDialog() {
        String updateNote = mustUpdate ? getString(R.string.must_update_note) : getString(R.string.update_note);

        // Appends the version, the numbered change list and a manual download link, all as HTML
        // markup.
        updateNote += "<br>(最新版本：" + version + ")<br><br>更新内容<br>" + getDescription() + "<br><br>如果下载失败，您也可以点击"
                + "<font color=\"#0076FF\"><u>" + Consts.DONGUA_URL + "</font></u> 手动下载<br>";
        int newVersionCode = 0;
        try {
            // Shifts the decimal point two places to get an integer code: "1.25" gives 125, "2.1"
            // gives 210; text that is not a number leaves 0.
            newVersionCode = BigDecimal.valueOf(Double.valueOf(version)).movePointRight(2).intValue();
        } catch (NumberFormatException e) {
        }

        updateAppUtils = UpdateAppUtils.from(this);
        updateAppUtils.serverVersionCode(newVersionCode)
                .serverVersionName(version)
                .apkPath(installurl)
                .updateInfo(updateNote)
                .isForce(mustUpdate)
                .update();
    }

    private String getDescription() {
        if (StringUtils.isEmpty(description)) {
            return "";
        }

        // Items separated by "|" are numbered and joined with <br>, so "Fix crash|New UI" becomes
        // "1. Fix crash<br>2. New UI".
        String[] dess = description.split("\\|");
        StringBuffer finalDes = new StringBuffer();
        int i = 1;
        for (String d : dess) {
            finalDes.append(i);
            finalDes.append(". ");
            finalDes.append(d);

            if (i < dess.length) {
                finalDes.append("<br>");
            }
            i++;
        }

        return finalDes.toString();
    }

    private void updateNewVersion() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The flag value is passed unchanged to WebViewActivity, and this screen closes once that
        // activity starts.
        intent.putExtra("flag", 6);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    public void onWebClick(View v) {
        updateNewVersion();
    }

    public boolean isCanInstall() {
        // 8.0 以上要請求安裝權限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean install = getPackageManager().canRequestPackageInstalls();
            // Without permission this opens the unknown-sources settings page and returns false;
            // the download resumes in onActivityResult if the user comes back with RESULT_OK.
            if (!install) {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
            }
            return install;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UNKNOWN_APP) {
            updateAppUtils.downloadAPP();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void judgeWhetherMustUpadte() {
        // A forced update cannot just be dismissed: besides finishing, it broadcasts
        // EXIT_TO_DESKTOP and launches the home screen.
        if (mustUpdate) {
            // 退出到桌面
            finish();
            sendBroadcast(new Intent(Consts.Action.EXIT_TO_DESKTOP));
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not key repeats, runs the exit logic; every key returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按返回鍵
            judgeWhetherMustUpadte();
        }
        return false;
    }

    public void toFinish() {
        finish();
    }

}
