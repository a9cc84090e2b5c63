/*
 * Shows the browsing history as a list and opens a tapped entry in the web view screen. onCreate
 * connects the list to a click listener and to an adapter that starts out empty. Each onStart then
 * loads a fresh list from UrlHistoryDataProvider, scrolls back to the top and gives the list to
 * the adapter. A tap looks up the row in the adapter and starts WebXxWebkitActivity with that
 * entry's address in the "url" extra.
 */
package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.HistoryAdapter;
import com.cytelor.abm.adapter.UrlHistoryDataProvider;
import com.cytelor.abm.pojo.UrlHistory;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<UrlHistory> mList;
    private ListView mListView;
    private HistoryAdapter mAdapter;
    private UrlHistoryDataProvider mProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findViews();
        initCommon();
    }
    private void findViews() {
        mListView = (ListView) findViewById(R.id.list_history);
        mListView.setOnItemClickListener(this);
    }
    private void initCommon() {
        mList = new ArrayList<UrlHistory>();
        mAdapter = new HistoryAdapter(HistoryActivity.this);
        mProvider = new UrlHistoryDataProvider(this);
        mListView.setAdapter(mAdapter);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list every time the user comes back,
        // so entries added in the meantime appear.
        bindData();
    }
    private void bindData() {
        initViewFlow();
        mList = getList();
        bindViews();
    }
    private void initViewFlow() {
        // Jumps to the first row only when rows are already on screen; on the very first start
        // there are none yet.
        if (mListView != null && mListView.getChildCount() > 0) {
            mListView.setSelection(0);
        }
    }
    private void bindViews() {
        // If the provider returned null, it is asked once more before the adapter receives the
        // result.
        if (mList == null) {
            mList = getList();
        }
        mAdapter.setData(mList);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UrlHistory item = mAdapter.getItem(position);
        // When the adapter has no row for this position, nothing is opened.
        if (item == null) {
            return;
        }
        Intent intent = new Intent(HistoryActivity.this,WebXxWebkitActivity.class);
        intent.putExtra("url", item.getUrl());
        startActivity(intent);
    }
    
    private List<UrlHistory> getList(){
        return mProvider.list();
    }
    
    public void ReturnBtnClick(View v) {
        finish();
    }
}
