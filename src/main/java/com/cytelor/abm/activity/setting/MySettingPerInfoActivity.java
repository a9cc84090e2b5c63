/*
 * Shows the signed-in user's profile and opens an editor screen for each tapped row. In onCreate,
 * initCommon reads the user id from PacketDigest and makes the UserDataProvider. showData then
 * runs on every onResume, reloading the user record and filling the name, sex, text rows and
 * avatar. Changes saved on a launched screen therefore appear on return. Each text row is hidden
 * when its value is empty.
 */
package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;

public class MySettingPerInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView avtar;
	private TextView name;
	private TextView sex;
	private TextView tv_sign;
	private TextView xx_num;
	private TextView tv_company;
	private TextView tv_department;
	private TextView tv_job;
	private TextView tv_address;
	private TextView tv_zone;
	/**
	 * Reassigned on every showData call; the show* helpers read it, so they must run after that
	 * assignment.
	 */
	private UserInfo userInfo;
	private int myUserId;
	private UserDataProvider userData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_my_setting_information);
		findviews();
		// Must run in onCreate, before the first onResume, because showData uses the myUserId and
		// userData set here.
		initCommon();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showData();
	}

	/* 加载布局控件 */
	private void findviews() {
		findViewById(R.id.rtset_perinfo).setOnClickListener(this);
		findViewById(R.id.re_sign).setOnClickListener(this);
		findViewById(R.id.re_qrcode).setOnClickListener(this);
		findViewById(R.id.re_company).setOnClickListener(this);
		findViewById(R.id.re_department).setOnClickListener(this);
		findViewById(R.id.re_position).setOnClickListener(this);
		findViewById(R.id.re_sex).setOnClickListener(this);
		findViewById(R.id.re_address).setOnClickListener(this);
		findViewById(R.id.re_region).setOnClickListener(this);
		findViewById(R.id.re_avatar).setOnClickListener(this);
		findViewById(R.id.re_name).setOnClickListener(this);

		// 头像
		avtar = (ImageView) findViewById(R.id.tv_avatar);
		name = (TextView) findViewById(R.id.tv_name);
		sex = (TextView) findViewById(R.id.tv_sex);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		xx_num = (TextView) findViewById(R.id.tv_xxid);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_job = (TextView) findViewById(R.id.tv_position);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_zone = (TextView) findViewById(R.id.tv_region);
	}

	/** 显示数据 **/
	private void showData() {
		// When the id is not a user id, nothing is loaded and the views keep what they had, apart
		// from the id text set in initCommon.
		if (CommonUtil.isNotUserId(myUserId)) {
			return;
		}
		userInfo = userData.getOwnInfo(myUserId);
		String displayName = CommonUtil.displayName(userInfo);
		// 姓名
		name.setText(displayName);
		// 性别
		if (userInfo.getSex() == SexTypes.Male.getValue()) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}

		showMySignature();
		showCompany();
		showDepartment();
		showPosition();
		showAddress();
		showZone();
		// The avatar is loaded asynchronously, with BitmapManager.getPersonalAvatar(this) and
		// 25600 passed to ImageLoader as they are.
		ImageLoader.instance().showImageAsyn(avtar, userInfo.getAvatar(),
				BitmapManager.getPersonalAvatar(this), 25600);
	}

	/** 显示常驻区域 **/
	private void showZone() {
		// The region row shows getHaunt. Visibility is set on both branches because an earlier
		// resume may have hidden the view.
		String haunt = userInfo.getHaunt();
		if (StringUtils.isEmpty(haunt)) {
			tv_zone.setVisibility(View.GONE);
		} else {
			tv_zone.setVisibility(View.VISIBLE);
			tv_zone.setText(haunt);
		}
	}

	/** 设置地址 **/
	private void showAddress() {
		// The address row is filled from getStatus.
		String status = userInfo.getStatus();
		if (StringUtils.isEmpty(status)) {
			tv_address.setVisibility(View.GONE);
		} else {
			tv_address.setVisibility(View.VISIBLE);
			tv_address.setText(status);
		}
	}

	/** 设置公司名称 **/
	private void showCompany() {
		// The company row is filled from getSchool.
		String school = userInfo.getSchool();
		if (StringUtils.isEmpty(school)) {
			tv_company.setVisibility(View.GONE);
		} else {
			tv_company.setVisibility(View.VISIBLE);
			tv_company.setText(school);
		}
	}

	/** 设置部门名称 **/
	private void showDepartment() {
		// The department row is filled from getFavorite.
		String favorite = userInfo.getFavorite();
		if (StringUtils.isEmpty(favorite)) {
			tv_department.setVisibility(View.GONE);
		} else {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(favorite);
		}
	}

	/** 设置职位名称 **/
	private void showPosition() {
		String job = userInfo.getJob();
		if (StringUtils.isEmpty(job)) {
			tv_job.setVisibility(View.GONE);
		} else {
			tv_job.setVisibility(View.VISIBLE);
			tv_job.setText(job);
		}
	}

	/** 设置个性签名 **/
	private void showMySignature() {
		String signature = userInfo.getSignature();
		if (StringUtils.isEmpty(signature)) {
			tv_sign.setVisibility(View.GONE);
		} else {
			tv_sign.setVisibility(View.VISIBLE);
			tv_sign.setText(signature);
		}
	}

	/** 初始化公共参数 **/
	private void initCommon() {
		myUserId = PacketDigest.instance().getUserId();
		userData = new UserDataProvider(this);
		// Set only once here; showData does not refresh it.
		xx_num.setText(String.valueOf(myUserId));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.rtset_perinfo:// 关闭当前页
			finish();
			break;
		case R.id.re_sign:// 个性签名
			intent = new Intent(this, SignatureActivity.class);
			startActivity(intent);
			break;
		case R.id.re_qrcode:// xx二维码
			intent = new Intent(this, QrCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.re_company:// 公司名称
			intent = new Intent(this, UserItemModifyActivity.class);
			// UserItemModifyActivity serves several rows; the byte "flag" extra (1, 2, 3, 4 or 6
			// in this class) is the only thing that differs between these intents.
			intent.putExtra("flag", (byte) 1);
			startActivity(intent);
			break;
		case R.id.re_department:// 部门名称
			intent = new Intent(this, UserItemModifyActivity.class);
			intent.putExtra("flag", (byte) 2);
			startActivity(intent);
			break;
		case R.id.re_position:// 职位名称
			intent = new Intent(this, UserItemModifyActivity.class);
			intent.putExtra("flag", (byte) 3);
			startActivity(intent);
			break;
		case R.id.re_sex:// 选择性别
			intent = new Intent(this, GenderSelActivity.class);
			startActivity(intent);
			break;
		case R.id.re_address:// 地址
			intent = new Intent(this, UserItemModifyActivity.class);
			intent.putExtra("flag", (byte) 4);
			startActivity(intent);
			break;
		case R.id.re_region:// 常住区域
			intent = new Intent(this, MyAreaSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.re_avatar:// 头像
			intent = new Intent(this, PersonalInfoSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.re_name:// 用户昵称
			intent = new Intent(this, UserItemModifyActivity.class);
			// Same editor as the company row, told apart by flag 6.
			intent.putExtra("flag", (byte) 6);
			startActivity(intent);
			break;
		default:
			break;
		}
	}// end onClick
}
