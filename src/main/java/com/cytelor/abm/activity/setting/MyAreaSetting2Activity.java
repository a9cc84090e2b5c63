/*
 * Second step of area selection: lists the cities under the province whose id arrives in the "id"
 * extra, and saves the chosen place as the user's haunt. onStart re-reads the extras and refills
 * the list each time. A choice that differs from the stored haunt is written to the local user
 * record and sent with sendCmd, which is inherited. modifySuccess, the ModifyInfoResult callback,
 * returns to MySettingPerInfoActivity.
 */
package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.adapter.AreaListAdapter;
import com.cytelor.abm.data.provider.AreaDataProvider;
import com.cytelor.abm.pojo.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyAreaSetting2Activity extends SettingBaseActivity implements AdapterView.OnItemClickListener, ModifyInfoResult {
	private List<AreaDataProvider.Area> data;
	private AreaListAdapter areaListAdapter;
	private AreaDataProvider areaDataProvider;
	private ListView areaListView;
	/**
	 * Stays null when userData has no record, in which case every choice counts as a change.
	 */
	private String oldAddress;

	/**
	 * Province name from the "name" extra, used as a prefix for the chosen city.
	 */
	private String fatherName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_setting);
		findViews();
		initCommon();
	}

	@Override
	protected void onStart() {
		super.onStart();
		int parent = getParams_2();
		bindData(parent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void findViews() {
		areaListView = (ListView) findViewById(R.id.area_set_list);
		areaListView.setOnItemClickListener(this);
	}

	private int getParams_2() {
		fatherName = getIntent().getStringExtra("name");
		// The id defaults to 0 when the extra is missing.
		return getIntent().getIntExtra("id", 0);
	}

	private void initCommon() {
		UserInfo info = userData.find(myUserId);
		if (info != null) {
			oldAddress = info.getHaunt();
		}
		data = new ArrayList<AreaDataProvider.Area>();
		areaDataProvider = new AreaDataProvider(this);
		areaListAdapter = new AreaListAdapter(this);
		areaListView.setAdapter(areaListAdapter);
	}

	private void bindData(int parent) {
		initViewFlow();
		data = areaDataProvider.listCity(parent);
		bindViews();
	}

	private void bindViews() {
		// When listCity returns null, the list falls back to provinces.
		if (data == null) {
			data = areaDataProvider.listProvince();
		}
		areaListAdapter.setData(data);
	}

	private void initViewFlow() {
		// The list scrolls back to the top only when it already shows rows.
		if (areaListView == null || areaListView.getChildCount() <= 0) return;
		areaListView.setSelection(0);
	}

	public void ReturnBtnClick(View v) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaDataProvider.Area area = areaListAdapter.getItem(position);
		String address = area.getName();
		// A city name is prefixed with the province name, so province "A" and city "B" give "AB";
		// an entry with the same name as the province is kept as it is.
		if(!address.equals(fatherName)){
			address = fatherName+address;
		}
		// The value is compared with the area (haunt) read in initCommon. An unchanged choice
		// closes the screen without sending anything.
		if (address.equals(oldAddress)) {
			this.finish();
			return;
		}
		PacketDigest digest = PacketDigest.instance();
		userData.setColumnInfo(digest.getUserId(), "haunt", address);
		sendCmd(503);
	}

	@Override
	public void modifySuccess() {
		Intent intent = new Intent(MyAreaSetting2Activity.this, MySettingPerInfoActivity.class);
		// CLEAR_TOP brings an existing MySettingPerInfoActivity forward and finishes the screens
		// above it, including both area screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
