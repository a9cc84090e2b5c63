/*
 * Lets the current user choose male or female. init shows the check icon for the stored sex.
 * Picking the other option swaps the icons, writes the new sex to the local user record and sends
 * command 503 through SettingBaseActivity. Picking the current option, or tapping the rtset_gender
 * row, just closes the screen, and modifySuccess also closes it.
 */
package com.cytelor.abm.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.data.enumeration.SexTypes;

/**
 * 修改性别
 */
public class GenderSelActivity extends SettingBaseActivity implements ModifyInfoResult,View.OnClickListener{
	/**
	 * Keeps the sex read in init and is not updated on selection, so tapping the newly picked
	 * option again before the screen closes sends the command again.
	 */
	private byte gender;
	private ImageView imgMale;
    private ImageView imgFemale;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_gender_selector);
		findViews();
		init();
	}

	/**
	 * 初始化
	 */
	private void findViews(){
		findViewById(R.id.xx_sel_male).setOnClickListener(this);
		findViewById(R.id.xx_sel_female).setOnClickListener(this);
		findViewById(R.id.rtset_gender).setOnClickListener(this);
		//性别图标
        imgMale = findViewById(R.id.xx_sel_male_img);
        imgFemale = findViewById(R.id.xx_sel_female_img);
	}
	
	private void init(){
		// Only one icon is made visible here; any value other than Male shows the female check.
		gender = userData.find(myUserId).getSex();
		if(gender == SexTypes.Male.getValue()){
			imgMale.setVisibility(View.VISIBLE);
		}else{
			imgFemale.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void modifySuccess(){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xx_sel_male:
			if(this.gender == SexTypes.Male.getValue()){
				finish();
			}else{
				imgMale.setVisibility(View.VISIBLE);
				imgFemale.setVisibility(View.GONE);
				// The local record is written before sendCmd, so the stored sex already holds the
				// new value while the command is pending.
				userData.setColumnInfo(PacketDigest.instance().getUserId(), "sex", String.valueOf(SexTypes.Male.getValue()));
				sendCmd(503);
			}
			break;
		case R.id.xx_sel_female:
			if(this.gender == SexTypes.Female.getValue()){
				finish();
			}else{
				imgMale.setVisibility(View.GONE);
				imgFemale.setVisibility(View.VISIBLE);
				userData.setColumnInfo(PacketDigest.instance().getUserId(), "sex", String.valueOf(SexTypes.Female.getValue()));
				sendCmd(503);
			}
			break;

		case R.id.rtset_gender:
			finish();
			break;
		default:
			break;
		}
	}
}
