/*
 * Lists stored notice messages through an adapter, under a header view that closes the screen. The
 * data is read from the provider once in onCreate, and updateStuats forwards a status update to
 * that same provider, so it works only after onCreate has run.
 */
package com.cytelor.abm.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.AnnouncementAdapter;
import com.cytelor.abm.data.provider.NoticeMessageDataProvider;
import com.cytelor.abm.pojo.NoticeMessage;

import java.util.List;

/**
 * 
 * 公告
 * 
 * 
 */

public class AnnouncementActivity extends BaseActivity {

	private List<NoticeMessage> noticemessage;
	private LinearLayout rtset_www;
	private NoticeMessageDataProvider provider;
	private AnnouncementAdapter adapter;
	private ListView lv_announcement;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the inflated layout uses this theme.
		this.setTheme(R.style.theme_1);
		setContentView(R.layout.activity_announcement);
		findView();
		initCommon();
	}

	private void findView() {
		lv_announcement = (ListView) this.findViewById(R.id.lv_announcement);
		rtset_www = (LinearLayout) this.findViewById(R.id.rtset_www);
		rtset_www.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnnouncementActivity.this.finish();
			}
		});
	}

	private void initCommon() {
		provider = new NoticeMessageDataProvider(this);
		// Loaded only once, so the list does not change when stored messages change later.
		noticemessage = provider.getNoticemessage();
		adapter = new AnnouncementAdapter(this);
		adapter.setData(noticemessage);
		lv_announcement.setAdapter(adapter);
		
	}
	public void updateStuats(int i){
		provider.updateNoticemessageStuats(i);
	}
}
