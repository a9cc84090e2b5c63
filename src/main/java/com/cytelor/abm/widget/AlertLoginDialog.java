/*
 * Shows a login dialog with name and password fields. builder() inflates view_login_alertdialog
 * and creates the dialog, and show() then wires the close and login buttons and displays it, so
 * builder() must run first. On login the input is checked in order: name, then password, then
 * network. The first failure shows a toast and keeps the dialog open. On success the keyboard is
 * hidden, the credentials go to the hosting activity, and the dialog closes.
 */
package com.cytelor.abm.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.setting.MemberBindAndLoginActivity;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;

public class AlertLoginDialog {
	
	private Context context;
	private Dialog dialog;
	private RelativeLayout lLayout_bg;
	private EditText nameN;
	private EditText pwdN;
	private ImageView iv_close;
	private TextView loginBt;
	
	public AlertLoginDialog(Context context) {
		this.context = context;
	}
	
	public AlertLoginDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_login_alertdialog, null);
		lLayout_bg = (RelativeLayout) view.findViewById(R.id.loginLayout_bg);
		nameN = (EditText)lLayout_bg.findViewById(R.id.bind_name);
		pwdN = (EditText)lLayout_bg.findViewById(R.id.bind_pwd);
		loginBt = (TextView)lLayout_bg.findViewById(R.id.loginBt);
		iv_close = (ImageView)lLayout_bg.findViewById(R.id.close);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The panel is 300 dp wide, converted to pixels, and centred in the dialog's frame.
		int width = DimensionUtil.dpToPx(context, 300);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.CENTER;
		lLayout_bg.setLayoutParams(params);
		return this;
	}
	
	private void setLayout() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        loginBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is taken as typed, so spaces count as
                // password characters.
                String name = nameN.getText().toString().trim();
                String pwd = pwdN.getText().toString();
                if(!CommonUtil.isBindName(name)){
                    ToastUtils.show(R.string.name_error);
                    return;
                }
                if(TextUtils.isEmpty(pwd)){
                    ToastUtils.show(R.string.enter_passwd);
                    return;
                }
                // The network check comes after the input checks, so input errors are reported
                // even when the device is offline.
                if(!AndroidUtil.isNetConnect(context)){
                    ToastUtils.show(R.string.no_net);
                    return;
                }
                InputMethodManager imm = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pwdN.getWindowToken(),0); //隐藏键盘
                // Credentials are passed on only when the context is a MemberBindAndLoginActivity.
                // With any other context the dialog closes without logging in.
                if(context instanceof MemberBindAndLoginActivity){
                	((MemberBindAndLoginActivity)context).checkLoginForAppLive(name, pwd);
                }
                
                dialog.dismiss();
            }
        });
	}
	
	public void show() {
		setLayout();
		dialog.show();
	}
	
}
