/*
 * Second registration step: collects a nickname, password and sex, sends the registration request
 * as a broadcast, and reacts to the reply. The account arrives in the launching intent and is
 * reread in onResume; onNewIntent replaces the stored intent when the activity is brought back to
 * front. register() disables the Next button and shows a progress dialog, and DataReceiver (active
 * between onStart and onStop), onPause and timeout() clear that state. A successful reply moves on
 * to AvatarSettingActivity and saves the login. A name or email rejection asks for new input in a
 * dialog and resends.
 */
package com.cytelor.abm.activity.register;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.enumeration.SyncTypes;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.MyProgressDialogTimeout;

import java.util.Calendar;

public class RegisterActivity2 extends BaseActivity implements MyProgressDialogTimeout {

  /**
   * Both password fields must reach this many characters before they are compared.
   */
  private static final int PASSWD_MIN_LENGTH = 6;

  /**
   * Static, so its value is shared by all instances and outlives this one; register() reads it,
   * not the text field.
   */
  public static String name;
  /**
   * Set to today's date in initCommon; nothing else in this class changes it.
   */
  public String birth;
  private EditText etxtRegisterName, etxtPassword, etxtPasswordAgain;
  private RadioButton radiobtnMale, radiobtnFemale;
  private Button btnNext;
  private DataReceiver dataReceiver;
  /**
   * The account comes from the intent or the email dialog, and the password from the form; both go
   * into the register broadcast and, on success, into Config.Login.
   */
  private String registerAccount,  registerPasswd;
  private MyProgressDialog progressDialog;
  private SexTypes sex;
  private Calendar c;
  private CheckBox cb_isMember;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.register2);
    findViews();
    initCommon();
    initSex();
    createProgressDialog();
    attachEvents();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
  }

  private void findViews() {
    etxtRegisterName = (EditText) findViewById(R.id.etxtRegisterName);

    etxtPassword = (EditText) findViewById(R.id.etxtPassword);
    etxtPasswordAgain = (EditText) findViewById(R.id.etxtAgainPassword);
    radiobtnMale = (RadioButton) findViewById(R.id.radbtnMale);
    radiobtnFemale = (RadioButton) findViewById(R.id.radbtFemale);
    btnNext = (Button) findViewById(R.id.btnNext);
    cb_isMember = (CheckBox) findViewById(R.id.cb_ismember);
  }

  public void initCommon() {
    // This local name shadows the static field, so prefilling the text field here leaves the
    // static value unchanged.
    String name = Config.Register2.getUnitName(this);
    // birth is built as year-month-day without zero padding, so a single-digit month or day
    // appears as one digit.
    c = Calendar.getInstance();
    // Calendar.MONTH is zero-based
    birth = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    if (name != null) {
      etxtRegisterName.setText(name);
    }
  }

  /**
   * Called from onResume, so the account and password are reread from the current intent on each
   * resume, replacing values set earlier; getStringExtra yields null for an absent extra.
   */
  private void getParams_2() {
    Intent data = getIntent();
    registerAccount = data.getStringExtra("account");
    registerPasswd = data.getStringExtra("password");
  }

  private void initSex() {
    radiobtnMale.setChecked(true);
    radiobtnFemale.setChecked(false);
  }

  private void createProgressDialog() {
    // Built once in onCreate and reused; it is shown only through changeView and cancelled through
    // progressDialogCancel.
    progressDialog = new MyProgressDialog(this, 30000, getString(R.string.register_timeout_error),
        getString(R.string.progress_tip), getString(R.string.progress_register));
  }

  /**
   * Caps the text at 14 as measured by StringUtils.strLen. beforeTextChanged keeps the old text,
   * and onTextChanged puts it back when the new text goes over, then moves the cursor to the end.
   * Restoring fires the watcher again, which leaves text within the limit alone.
   */
  private void attachEditEvents(final EditText edit) {
    edit.addTextChangedListener(new TextWatcher() {
      String beforeName;

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        beforeName = s.toString();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtils.strLen(s.toString()) > 14) {
          // 超过长度时恢复之前的内容
          edit.setText(beforeName);
          Editable editable = edit.getText(); // 新字符串
          Selection.setSelection(editable, editable.length());
        }
      }
    });
  }

  private void attachEvents() {
    attachEditEvents(etxtRegisterName);
  }

  private void createInputDialog(final byte errorState) {
    // Status 2 asks for a new nickname with the same length cap as the form; any other status,
    // here 3, asks for an email.
    final boolean nameErr = (errorState == 2) ? true : false;

    int hintId;
    final EditText inputServer = new EditText(this);
    if (nameErr) {
      hintId = R.string.name_register;
      attachEditEvents(inputServer);
    } else {
      hintId = R.string.email_register;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    builder.setTitle(hintId).setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
        .setNegativeButton(R.string.cancel, null);
    // On confirm, the nickname replaces the static name, or a valid email replaces
    // registerAccount, and register() resends with the sex and password already held. An invalid
    // email only shows a toast, and Cancel just closes the dialog.
    builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (nameErr) {
          name = inputServer.getText().toString();
          register();
        } else {
          if(CommonUtil.isEmail(inputServer.getText().toString())){
            registerAccount = inputServer.getText().toString();
            register();
          }else{
            tipMessage(R.string.email_error);
          }
        }
      }
    });
    builder.show();

  }

  // 注册广播信息
  @Override
  protected void onStart() {
    // Paired with the unregister in onStop; a new receiver is made on every start.
    registerDataReceiver();
    super.onStart();
  }

  @Override
  protected void onResume() {
    getParams_2();
    super.onResume();
  }

  @Override
  protected void onPause() {
    // Leaving the screen drops the progress dialog and re-enables Next; a reply that arrives
    // before onStop still reaches DataReceiver.
    progressDialogCancel();
    changeView(false);
    super.onPause();
  }

  // 销毁广播信息
  @Override
  protected void onStop() {
    unregisterDataReceiver();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  // 返回
  public void onReturnBtnClick(View view) {
    // The nickname and birth are saved through Config.Register2 before going back;
    // REORDER_TO_FRONT brings RegisterActivity forward if an instance is still in the task.
    saveInputData();
    finish();
    Intent intent = new Intent(this, RegisterActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
  }

  // 下一步
  public void onNextBtnClick(View view) {
    // Checks run in the order nickname, password lengths, password match; each failure shows one
    // toast and stops.
    name = etxtRegisterName.getText().toString().trim();

    if (CommonUtil.isNotNickname(name)) {
      tipMessage(R.string.nickname_err);
      return;
    }
    String password = etxtPassword.getText().toString();
    String againPassword = etxtPasswordAgain.getText().toString();
    if (againPassword.length() < PASSWD_MIN_LENGTH || password.length() < PASSWD_MIN_LENGTH) {
      tipMessage(R.string.password_limit);
      return;
    } else if (!againPassword.equals(password)) {
      tipMessage(R.string.again_password_error);
      return;
    }
    registerPasswd = password;
    // Unknown remains only when neither radio button is checked; initSex checks male at start, and
    // onMaleClick and onFemaleClick keep the two exclusive.
    sex = SexTypes.Unknown;
    if (radiobtnMale.isChecked()) {
      sex = SexTypes.Male;
    } else if (radiobtnFemale.isChecked()) {
      sex = SexTypes.Female;
    }
    register();
  }

  private void register() {
    // These guards are repeated here because the dialog path calls register() directly, without
    // onNextBtnClick; the order is name, birth, sex, airplane mode, network.
    if (StringUtils.isEmpty(name)) {
      tipMessage(R.string.name_null);
      return;
    }
    if (StringUtils.isEmpty(birth)) {
      tipMessage(R.string.birth_null);
      return;
    }
    if (sex == SexTypes.Unknown) {
      tipMessage(R.string.sex_null);
      return;
    }
    if (AndroidUtil.isAirFly(this) == true) {
      tipMessage(R.string.fly_error);
      return;
    }
    if (AndroidUtil.isNetConnect(this) == false) {
      tipMessage(R.string.no_net);
      return;
    }

    // The button is disabled and progress shown before the broadcast; the receiver, onPause or
    // timeout() undoes this.
    changeView(true);

    Intent intent = new Intent(Consts.Action.SERVICE);
    intent.setPackage(getPackageName());
    intent.putExtra("command", 4);
    intent.putExtra("name", name);
    intent.putExtra("sex", sex.getValue());
    intent.putExtra("birthday", birth);
    intent.putExtra("email", registerAccount);
    intent.putExtra("password", registerPasswd);
    sendBroadcast(intent);
  }

    public void onMaleClick(View view) {
        if (radiobtnMale.isChecked() == false) {
            radiobtnMale.setChecked(true);
            radiobtnFemale.setChecked(false);
        }
    }

    public void onFemaleClick(View view) {
        if (radiobtnFemale.isChecked() == false) {
            radiobtnFemale.setChecked(true);
            radiobtnMale.setChecked(false);
        }
    }

    private void progressDialogCancel() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

  private void tipMessage(int messageId) {
    ToastUtils.show(messageId);
  }

  public void changeView(boolean processing) {
    if (processing) {
      btnNext.setEnabled(false);
      progressDialog.show();
    } else {
      btnNext.setEnabled(true);
      progressDialogCancel();
    }
  }

  private void registerDataReceiver() {
    dataReceiver = new DataReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Consts.Action.REGISTER);
    filter.addAction(Consts.Action.TCP_NET_ERROR);
    filter.addAction(Consts.Action.TCP_SEND_FAIL);
    registerReceiver(dataReceiver, filter);
  }

  private void unregisterDataReceiver() {
    unregisterReceiver(dataReceiver);
  }

  private void loginSuccess() {

    // The next screen starts first, carrying the checkbox state as isMember; then both the
    // Register2 and Register drafts are overwritten with empty strings.
    startActivity(new Intent(this, AvatarSettingActivity.class)
            .putExtra("isMember",cb_isMember.isChecked()));
    Config.Register2.save(this, "", "");
    Config.Register.save(this, "", "", "");

    // 设置免打扰
    ShareOperate.initNotDisturb(this);
    // 资料同步
    ShareOperate.sync(this, SyncTypes.Register);

    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes and returns to RegisterActivity without calling saveInputData, unlike
    // onReturnBtnClick.
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      finish();
      Intent intent = new Intent(this, RegisterActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    }
    // false is returned for every key, so super.onKeyDown never runs and other keys get no default
    // handling here.
    return false;
  }

  /**
   * Called through the MyProgressDialogTimeout interface; it re-enables Next and cancels the
   * dialog, and a late reply still reaches DataReceiver.
   */
  @Override
  public void timeout() {
    changeView(false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.hideSoftInputFromWindow(etxtRegisterName.getWindowToken(), 0);
    return super.onTouchEvent(event);
  }

  // 保存输入的数据
  private void saveInputData() {
    // Writes the current nickname text and birth through Config.Register2; initCommon prefills the
    // name from Config.Register2.getUnitName.
    Config.Register2.save(this, etxtRegisterName.getText().toString(), birth);
  }

  class DataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Every reply, including network errors, first ends the processing state.
      changeView(false);
      progressDialogCancel();
      // Stays register_fail for TCP_SEND_FAIL and for register statuses other than 1, 2 and 3,
      // including a missing status, which reads as 0.
      int tipmessageId = R.string.register_fail;
      if (intent.getAction().equals(Consts.Action.REGISTER)) {
        byte status = intent.getByteExtra("status", (byte) 0);
        switch (status) {
          case 1:
            tipMessage(R.string.register_success);
            progressDialogCancel();
            // loginSuccess already calls finish; the login is saved after it, using the account
            // and password held when the reply arrived.
            loginSuccess();
            // 保存注册信息
            Config.Login.save(RegisterActivity2.this, registerAccount, registerPasswd);
            finish();
            return;
          case 2:
          case 3:
            // Returns without a toast; the dialog takes over and calls register() again on
            // confirm.
            createInputDialog(status);
            return;
        }
      } else if (intent.getAction().equals(Consts.Action.TCP_NET_ERROR)) {
        tipmessageId = R.string.net_error;
      } else if (intent.getAction().equals(Consts.Action.TCP_SEND_FAIL)) {
      }
      tipMessage(tipmessageId);
    }
  }
}
