/*
 * First step of area selection: lists provinces from AreaDataProvider. A tap opens
 * MyAreaSetting2Activity with the province's id and name in the "id" and "name" extras that it
 * reads. The list is reloaded on every onStart.
 */
package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.AreaListAdapter;
import com.cytelor.abm.data.provider.AreaDataProvider;

import java.util.ArrayList;
import java.util.List;

public class MyAreaSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<AreaDataProvider.Area> data;
	private AreaListAdapter areaListAdapter;
	private AreaDataProvider areaDataProvider;
	private ListView areaListView;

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
		bindData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void findViews() {
		areaListView = (ListView) findViewById(R.id.area_set_list);
		areaListView.setOnItemClickListener(this);
	}

	private void initCommon() {
		// Only a placeholder; bindData replaces it on each onStart.
		data = new ArrayList<AreaDataProvider.Area>();
		areaDataProvider = new AreaDataProvider(this);
		areaListAdapter = new AreaListAdapter(this);
		areaListView.setAdapter(areaListAdapter);
	}

	private void bindData() {
		initViewFlow();
		data = areaDataProvider.listProvince();
		bindViews();
	}

	private void bindViews() {
		// Runs a second province query if the first one returned null.
		if (data == null) {
			data = areaDataProvider.listProvince();
		}
		areaListAdapter.setData(data);
	}

	private void initViewFlow() {
		// The list scrolls back to the top only when rows are shown.
		if (areaListView == null || areaListView.getChildCount() <= 0) return;
		areaListView.setSelection(0);
	}

	public void ReturnBtnClick(View v) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaDataProvider.Area area = areaListAdapter.getItem(position);
		// Taps on positions with no item are ignored.
		if (area == null) {
			return;
		}
		Intent intent = new Intent(MyAreaSettingActivity.this, MyAreaSetting2Activity.class);
		intent.putExtra("id", area.getId());
		intent.putExtra("name", area.getName());
		startActivity(intent);
	}

}
