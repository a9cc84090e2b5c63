/*
 * Searches stored chats for the conversation given by the "id" and "type" extras, matching the
 * keyword typed in the box. Results come from ChatDataProvider.serachDate in pages of 7, using the
 * current list size as the offset. A search replaces the list with its first page. Stopping the
 * scroll with the loading footer at the bottom appends the next page. A page shorter than 7
 * removes the footer and sets isloadOver, which ends paging until the next search. bindView pushes
 * the list to the adapter and also runs on every resume.
 */
package com.cytelor.abm.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.SearchChatAdapter;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.pojo.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索会话
 * 
 */
public class SearchMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private LinearLayout iv_return;
	private Button btnSearch;
	private EditText etxtAccount;
	private ListView listView;
	private SearchChatAdapter adapter;
	private ChatDataProvider chatDataProvider;
	private List<Chat> list;
	private String inputStr;
	private int id;
	private byte type;
	/**
	 * True once a short page has been seen; it blocks further page loads and keeps the footer off
	 * until a new search resets it.
	 */
	private boolean isloadOver = false;
	private View loadingView;
	/**
	 * Adapter position of the last visible row, counting the footer, updated by onScroll.
	 */
	private int lastItem = 0;
	private final int SEARCH_UPDATA_HANDLER_ID = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before setContentView so the inflated views use it.
		setTheme(R.style.theme_1);
		setContentView(R.layout.activity_search_message);
		getParam();
		findViews();
		initconmon();
		addListener();
		super.onCreate(savedInstanceState);
	}

	protected void onResume() {
		bindView();
		super.onResume();
	}

	private void initconmon() {
		chatDataProvider = new ChatDataProvider(this);
		list = new ArrayList<Chat>();
		adapter = new SearchChatAdapter(this);
		listView.setAdapter(adapter);
	}

	private void addListener() {
		
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearchClick();
			}
		});
		registerScrollListener();
	}

	private void registerScrollListener() {
		listView.setOnScrollListener(this);
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.list);
		iv_return = (LinearLayout) findViewById(R.id.iv_return);
		etxtAccount = (EditText) findViewById(R.id.etxtAccount);
		btnSearch = (Button) findViewById(R.id.btnSearch);
	}

	private void getParam() {
		id = getIntent().getIntExtra("id", 0);
		type = getIntent().getByteExtra("type", (byte) 0);
	}

	public void onSearchClick() {

		inputStr = etxtAccount.getText().toString().trim();
		if (TextUtils.isEmpty(inputStr)) {

			showMessage(R.string.key_empty);
			return;
		}
		// First page: up to 7 rows from offset 0.
		List<Chat> tmplist = chatDataProvider.serachDate(id, inputStr,
				type, 7, 0);
		// An empty result keeps the previous list and only shows a toast.
		if (tmplist.size() > 0) {
			if (list.size() > 0) {
				list.clear();
			}
			list.addAll(tmplist);
			isloadOver = false;
			bindView();
		} else {
			showMessage(R.string.search_empty);
		}

	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_UPDATA_HANDLER_ID: {
				bindView();
				break;
			}
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at position adapter.getCount(), so equality means the footer is visible.
		// For example, with 7 rows the footer is position 7, and an idle scroll showing it loads
		// the next page.
		if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
			if (!isloadOver) {

				// The offset is the number of rows already held, so page 2 starts at 7 and page 3
				// at 14.
				List<Chat> tmplist = chatDataProvider.serachDate(id,
						inputStr, type, 7,
						list.size());
				list.addAll(tmplist);
				// Fewer than 7 new rows means no further pages, so the footer is removed and
				// isloadOver is set.
				if (tmplist.size() < 7) {
					removeListFooter(0);
				}
				handler.sendEmptyMessage(SEARCH_UPDATA_HANDLER_ID);
			}
		}
	}

	private void removeListFooter(int size) {

		if (size < 7) {

			if (!isloadOver) {
				isloadOver = true;
				if (loadingView != null) {
					listView.removeFooterView(loadingView);
					loadingView = null;
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With the first visible row at 3 and 5 rows visible, the last visible position is 7.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	private void bindView() {
		adapter.setData(list);

		// The footer is added only while loading is not over and the row count is a non-zero
		// multiple of 7. Example: 14 rows add it, 15 do not.
		if (!isloadOver && list.size() != 0 && list.size() % 7 == 0) {
			isloadOver = false;
			addListFooter();
		}
		adapter.notifyDataSetChanged();

	}

	private void addListFooter() {

		// The footer is inflated and added at most once while it exists; removeListFooter nulls it
		// so it can be added again later.
		if (loadingView == null) {
			loadingView = LayoutInflater.from(this).inflate(
					R.layout.list_item_loading, null);
			listView.addFooterView(loadingView);
		}

	}

	private void showMessage(int strWhat) {
		ToastUtils.show(strWhat);
	}

}
