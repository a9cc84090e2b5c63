/*
 * Shows the locally stored bound member accounts in a list and opens the detail screen for a
 * tapped one. onCreate wires the views and an adapter set to show names only. onResume reloads the
 * rows from BindInfoDataProvider each time. A tap passes the row's uid and status to
 * MemberBindDetailActivity as the "id" and "status" extras.
 */
package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.BindListAdapter;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.pojo.BindInfo;

import java.util.List;

/**
 * 会员管理：本地保存的会员账号列表，点击进入账号详情（MemberBindDetailActivity）。
 */
public class MemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listMember;
	private TextView txtEmpty;
	private BindListAdapter adapter;
	private BindInfoDataProvider bindProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_member_list);
		findViewById(R.id.a_btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtEmpty = (TextView) findViewById(R.id.a_txtEmpty);
		listMember = (ListView) findViewById(R.id.a_listMember);
		bindProvider = new BindInfoDataProvider(this);
		adapter = new BindListAdapter(this);
		// 只显示账号名称
		adapter.setStatus(false);
		listMember.setAdapter(adapter);
		listMember.setOnItemClickListener(this);
	}

	/**
	 * Reloaded on every resume, so changes made in the detail screen show on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		List<BindInfo> data = bindProvider.list();
		adapter.setData(data);
		adapter.notifyDataSetChanged();
		// The empty hint shows for both a null and an empty list, so the adapter can be handed
		// null by setData here.
		txtEmpty.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item is skipped rather than opening the detail screen without an id.
		BindInfo info = adapter.getItem(position);
		if (info == null) {
			return;
		}
		Intent intent = new Intent(this, MemberBindDetailActivity.class);
		intent.putExtra("id", info.getUid());
		intent.putExtra("status", info.getStatus());
		startActivity(intent);
	}
}
