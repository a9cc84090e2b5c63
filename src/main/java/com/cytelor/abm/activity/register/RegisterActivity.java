/*
 * Collects a phone number and an SMS verification code for registration, then hands the flow to
 * RegisterActivity2 once the code is accepted. Requests and results travel as broadcasts.
 * sendMobileCommand and sendMobileVerifyCommand address Consts.Action.SERVICE inside this package.
 * DataReceiver, registered only between onStart and onStop, handles the
 * Consts.Action.MOBILE_REGISTER replies. A daemon Timer ticks once a second on a background thread
 * and posts the elapsed seconds to MHandler, which updates the resend button on the handler's
 * thread. onDestroy stops the timer and drops pending messages, so no tick reaches a destroyed
 * activity.
 */
package com.cytelor.abm.activity.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.LoginActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.setting.WebViewActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.adapter.LoginAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

  /**
   * Suffixes offered as email completions by the watcher that autoTestChange installs.
   */
  String[] stringArray = Consts.ARRAY_EMAIL;
  private AutoCompleteTextView etxEmail;
  private EditText etxVerifyNum, etxPhoneTel;
  private DataReceiver dataReceiver;
  private Button btnVerify;
  private LoginAdapter loginAdapter;
  private static final byte UPDATA_VIEW = 10;
  private static final int VERIFY_TIME_HANDLER_ID = 1;

  /**
   * elapsedRealtime in milliseconds when the latest countdown began; it is written on the UI
   * thread by startTimer and read by the timer thread on each tick.
   */
  private long verifyTime = 0;
  /**
   * Non-null only while a countdown runs; startTimer relies on this to avoid creating a second
   * Timer.
   */
  private Timer timer;
  /**
   * Created with the activity, so it is bound to the looper of the thread that constructs the
   * activity, where showTime may touch views.
   */
  private Handler handler = new MHandler(this);


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register);
    findViews();
    initCommon();
  }

  @Override
  protected void onStart() {
    // Paired with the unregister in onStop; a fresh receiver is made on each start, so replies
    // that arrive while the screen is stopped are not handled here.
    registerDataReceiver();
    super.onStart();
  }

  @Override
  protected void onStop() {
    unregisterDataReceiver();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    endTimer();
    // Passing null clears every pending message and callback, including countdown ticks the timer
    // thread has already queued.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  private void findViews() {
    etxEmail = (AutoCompleteTextView) findViewById(R.id.etxtEmail);
    etxPhoneTel = (EditText) findViewById(R.id.etxtPhoneTel);
    etxVerifyNum = (EditText) findViewById(R.id.etxtVerifyNum);
    btnVerify = (Button) findViewById(R.id.btnVerifyNumber);


    findViewById(R.id.tv_privacy_settings).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(RegisterActivity.this, WebXxActivity.class);
        // Both links open WebXxActivity with a URL built from Consts.httpSite and
        // Consts.site_Domain; they differ only in path and title.
        intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/PrivacyTerms");
        intent.putExtra("ftitle", "隐私协议");
        startActivity(intent);
      }
    });

    findViewById(R.id.tv_privacy_terms).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(RegisterActivity.this, WebXxActivity.class);
        intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/ServiceTerms");
        intent.putExtra("ftitle", "服务条款");
        startActivity(intent);
      }
    });
  }


  public void initCommon() {
    loginAdapter = new LoginAdapter(this);
    // 初始化信息
    String email = Config.Register.getRegisterEmail(this);
    Config.Register.getAgainPassword(this);
    // The stored value fills the phone field only when it passes CommonUtil.isMobile; any other
    // stored text is left out.
    if (email != null && CommonUtil.isMobile(email)) {
      etxPhoneTel.setText(email);
    }

  }

  /**
   * Rebuilds the dropdown list on every keystroke: the list is cleared, then refilled from
   * stringArray, and empty input leaves it empty; setThreshold(1) lets the dropdown show from the
   * first character.
   */
  public void autoTestChange() {
    etxEmail.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // 输入的字符串
        String inputStr = s.toString();
        loginAdapter.mList.clear();
        if (inputStr.length() > 0) {
          int charIndex = inputStr.indexOf("@");
          // With "@" after at least one character, e.g. "ab@c", the head "ab" is joined to each
          // entry containing the tail "@c"; when "@" is absent or first, every entry is appended
          // to the whole input.
          if (charIndex > 0) {
            String headCh = inputStr.substring(0, charIndex);
            String backCh = inputStr.substring(charIndex, inputStr.length());
            for (int i = 0; i < stringArray.length; i++) {
              if (stringArray[i].indexOf(backCh) >= 0) {
                loginAdapter.mList.add(headCh + stringArray[i]);
              }
            }

          } else {
            for (int i = 0; i < stringArray.length; i++) {
              loginAdapter.mList.add(inputStr + stringArray[i]);
            }

          }
        }
        loginAdapter.notifyDataSetChanged();
        etxEmail.showDropDown();
      }
    });
    etxEmail.setThreshold(1);
  }

  // 返回按钮
  public void onReturnBtnClick(View view) {
    // Finishing before starting LoginActivity removes this screen rather than keeping it under the
    // login screen.
    finish();
    startActivity(new Intent(this, LoginActivity.class));
  }

  // 注册协议
  public void onAgreementClick(View view) {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("flag", 7);
    startActivity(intent);

  }

  // 得到验证码
  public void onGetVerifyNumberClick(View view) {
    submit();

  }

  // 下一步
  public void onNextBtnClick(View view) {
    // Checks run in the order empty phone, invalid phone, empty code; each failure shows one toast
    // and stops.
    String verifyNum = etxVerifyNum.getText().toString();
    etxEmail.getText().toString().trim();
    String strPhoneNum = etxPhoneTel.getText().toString().trim();

    if (StringUtils.isEmpty(strPhoneNum)) {
      tipMessage(R.string.register_empty);
      return;
    }
    if (!CommonUtil.isMobile(strPhoneNum)) {
      tipMessage(R.string.phone_error);
      return;
    }
    if (StringUtils.isEmpty(verifyNum)) {
      tipMessage(R.string.input_code);
      return;
    }
    // The account is stored in ShareData before sending; the outcome comes back through
    // DataReceiver, where status 5 opens RegisterActivity2.
    ShareData.setLastestFindPasswordAccount(strPhoneNum);
    sendMobileVerifyCommand(strPhoneNum, verifyNum);
  }

  private void submit() {
    String strPhoneTel = etxPhoneTel.getText().toString().trim();

    if (!CommonUtil.isMobile(strPhoneTel)) {
      tipMessage(R.string.phone_error);
      return;
    }

    // The countdown starts as soon as the number passes validation, before the request is
    // broadcast and regardless of the reply.
    startTimer();
    ShareData.setLastestFindPasswordAccount(strPhoneTel);
    sendMobileCommand();

  }

  // 获取验证码
  protected void sendMobileCommand() {
    Intent intent = new Intent(Consts.Action.SERVICE);
    // Setting the package limits delivery to receivers in this app.
    intent.setPackage(getPackageName());
    intent.putExtra("command", 1645);
    sendBroadcast(intent);
  }

  // 验证手机号
  protected void sendMobileVerifyCommand(String strPhoneNum, String verifyNumber) {
    // Differs from sendMobileCommand by the act_id extra of 1, and it carries the typed code as
    // rancode.
    Intent intent = new Intent(Consts.Action.SERVICE);
    intent.setPackage(getPackageName());
    intent.putExtra("command", 1645);
    intent.putExtra("act_id", (byte) 1);
    intent.putExtra("rancode", verifyNumber);
    sendBroadcast(intent);
  }

  protected void goToRegister2() {
    Intent intent = new Intent(this, RegisterActivity2.class);
    intent.putExtra("account", ShareData.getLastestFindPasswordAccount());
    // The second putExtra with the same key replaces the first, so RegisterActivity2 receives the
    // trimmed text of the phone field.
    intent.putExtra("account", etxPhoneTel.getText().toString().trim());
    // REORDER_TO_FRONT brings an existing RegisterActivity2 forward instead of stacking a new one;
    // that instance adopts the new extras in its onNewIntent.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
    finish();
  }

  /**
   * Each call restarts the count by resetting verifyTime. A Timer is created only when none is
   * running, so repeated taps never add a second tick source.
   */
  private void startTimer() {
    verifyTime = SystemClock.elapsedRealtime();
    if (timer == null) {
      timer = new Timer(true);
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          long verifyPassTime = SystemClock.elapsedRealtime() - verifyTime;
          if (verifyPassTime < 61000) {
            // arg1 carries whole elapsed seconds, truncated: 59500 ms gives 59, which showTime
            // turns into 1 second left. Ticks continue until 61000 ms, so the tick near 60 s that
            // shows zero left is still delivered before the timer stops.
            handler.obtainMessage(VERIFY_TIME_HANDLER_ID, (int) (verifyPassTime / 1000L), 0)
                .sendToTarget();
          } else {
            // Cancelling from inside run is allowed; the current run completes and no further
            // ticks are scheduled.
            endTimer();
          }
        }
      }, 0, 1000L);
    }
  }

  private void endTimer() {
    if (timer != null) {
      // Clearing the field after cancel lets the next startTimer create a new Timer.
      timer.cancel();
      timer = null;
    }
  }

  // 保存输入数据
  private void saveInputData() {
    // Saves only the phone number, passing empty strings for the other two values.
    Config.Register.save(this, etxPhoneTel.getText().toString(), "", "");
  }

  // Toast提示
  private void tipMessage(int messageId) {
    ToastUtils.show(messageId);
  }

  @Override
  public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The typed phone number is stored through Config.Register before returning to
      // LoginActivity.
      saveInputData();
      finish();
      startActivity(new Intent(this, LoginActivity.class));
    }
    return super.onKeyDown(keyCode, event);
  }

  // 判断是否含有中文及字符
  public boolean isCN(String s) {
    try {
      // Any non-ASCII character takes more UTF-8 bytes than chars. "a中" is 2 chars but 4 bytes and
      // returns true, while "ab" is 2 and 2 and returns false. A null argument throws inside the
      // try, is caught, and returns false.
      int utf8Length = s.getBytes("UTF-8").length;
      int length = s.length();
      if (utf8Length != length) {
        return true;
      }

    } catch (Exception e) {
      LogUtil.e("isCN" + e.getMessage());
      return false;
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // This runs only for touches that no child view consumed, so tapping empty space hides the
    // keyboard; etxEmail's window token identifies the whole window.
    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.hideSoftInputFromWindow(etxEmail.getWindowToken(), 0);
    return super.onTouchEvent(event);
  }

  private void showTime(int verifyPassTime) {

    // verifyPassTime arrives as 0 to 60. At 60, secondLeft is 0, and the branch below restores the
    // resend label and makes the button clickable again.
    int secondLeft = 60 - verifyPassTime;

    btnVerify.setText(String.valueOf(secondLeft) + "秒后重新发送");

    // Focus and clicks are disabled on every tick, so a new code cannot be requested
    // mid-countdown.
    btnVerify.setFocusable(false);

    btnVerify.setClickable(false);

    if (secondLeft < 1) {
      btnVerify.setText(R.string.resend_verify_number);
      btnVerify.setFocusable(true);
      btnVerify.setClickable(true);
    }
  }

  // 注册广播事件
  private void registerDataReceiver() {
    dataReceiver = new DataReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Consts.Action.MOBILE_REGISTER);
    registerReceiver(dataReceiver, filter);
  }

  // 销毁广播事件
  private void unregisterDataReceiver() {
    // Must follow a registerDataReceiver call; the onStart/onStop pairing keeps that order.
    unregisterReceiver(dataReceiver);
  }

  private void initView() {

  }

  // 广播类
  class DataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(Consts.Action.MOBILE_REGISTER)) {
        bindMobileResult(intent);
      }
    }

    private void bindMobileResult(Intent intent) {
      // A missing status reads as 0 and shows the submit-failure toast. Status 5 moves on to
      // RegisterActivity2, and 3 or any unlisted value shows no toast.
      byte status = intent.getByteExtra("status", (byte) 0);
      switch (status) {
        case 0:
          tipMessage(R.string.mobile_submit_fail);
          break;
        case 1:
          tipMessage(R.string.mobile_bind_success);
          break;
        case 2:
          tipMessage(R.string.phonenum_bind);
          break;
        case 4:
          tipMessage(R.string.mobile_no_match);
          break;
        case 5:
          goToRegister2();
          break;
        case 6:
          tipMessage(R.string.mobile_verify_fail);
          break;
      }
      // Sent after every reply, whatever its status; MHandler handles it as a call to initView.
      handler.sendEmptyMessage(UPDATA_VIEW);
    }
  }

  /**
   * Static with a weak reference, so queued messages do not keep a finished activity alive; once
   * the activity is collected, messages are dropped.
   */
  private static class MHandler extends Handler {

    WeakReference<RegisterActivity> outerClass;

    MHandler(RegisterActivity activity) {
      outerClass = new WeakReference<RegisterActivity>(activity);
    }
    
    @Override
    public void handleMessage(Message msg) {
      RegisterActivity activity = outerClass.get();
      if(activity == null){
        return;
      }
      switch (msg.what) {
        case UPDATA_VIEW:
          activity.initView();
          break;
        case VERIFY_TIME_HANDLER_ID:
          activity.showTime(msg.arg1);
          break;
      }
    }
  };
}
