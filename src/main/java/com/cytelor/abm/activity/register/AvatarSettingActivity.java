/*
 * Reuses the personal-info setting screen with the a_avatar_setting layout as the step after
 * registration. Next, Back and a successful save all call next, which picks the following screen
 * from the "isMember" extra and closes this one.
 */
package com.cytelor.abm.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.setting.MemberBindActivity;
import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.cytelor.abm.activity.setting.PersonalInfoSettingActivity;

/**
 * 注册后设置头像。After the avatar is set, or on skip, a user who ticked "isMember" goes on to
 * member bind (as LoginActivity does after login); others go to MyInfoXXActivity.
 */
public class AvatarSettingActivity extends PersonalInfoSettingActivity {

	private boolean isMember;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as not a member.
		isMember = getIntent().getBooleanExtra("isMember", false);
		findViewById(R.id.a_btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_avatar_setting;
	}

	@Override
	public void modifySuccess() {
		// The parent's success handling runs first, then the screen moves on.
		super.modifySuccess();
		next();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			next();
			// Returning true stops the default Back, so Back acts like skip instead of going back
			// to registration.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void next() {
		if (isMember) {
			startActivity(new Intent(this, MemberBindActivity.class));
		} else {
			startActivity(new Intent(this, MyInfoXXActivity.class));
		}
		// Closing here keeps this step off the back stack, so it is not shown again.
		finish();
	}
}
