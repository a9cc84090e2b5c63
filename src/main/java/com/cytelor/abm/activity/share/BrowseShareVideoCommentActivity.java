/*
 * Shows the comments on one share and lets the user post, reply to and delete them. A cached page
 * is read from a local provider first, then list, post and delete requests are broadcast to an
 * in-package service. Their results come back as broadcasts to DataReceiver, which updates the
 * shared `data` list and posts messages to `handler` to redraw. A new comment is added to the list
 * before the service answers, using its creation time as a local id. Results are matched back to
 * that comment by this id. Two tabs split each fetched page into ordinary comments and entries
 * whose text is one fixed phrase.
 */
package com.cytelor.abm.activity.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.syrario.core.VideoPlayManager;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.ShareVideoCommentAdapter;
import com.cytelor.abm.adapter.SmileAdapter;
import com.cytelor.abm.data.provider.ShareCommentProvider;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.pojo.ShareComment;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.MyScrollLayout;
import com.cytelor.abm.widget.SmilesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class BrowseShareVideoCommentActivity extends BaseActivity implements
		View.OnTouchListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener {

	// Row count passed with the share id to getComentList when reading the cached comments.
	private static final int NUM = 30;
	// Set of comment ids already shown, used to drop duplicates from later pages. Only key
	// presence matters; every value is an empty string.
	private SparseArray<String> dataArr;
	// Message codes for `handler`. COUNT must be queued before LIST so the label redrawn by the
	// list refresh already includes the new comment.
	private static final int COMMENT_LIST_REFRESH = 2, COMMENT_COUNT_REFRESH = 3;
	// commentCount is the number of cached rows last read, and commentCountAdd counts successful
	// posts in this session. The tab label shows their sum.
	private int commentCountAdd = 0, commentCount = 0;
	private RadioGroup rg_selectshow;
	private RadioButton rb_commment, rb_sumit;
	private TextView txtTitle;
	private EditText etxtContent;
	private RelativeLayout layoutNoComment, bottom, boottonfill;
	private RelativeLayout layoutFace;
	private ListView listView;
	private ShareVideoCommentAdapter commmentAdapter;
	private UserDataProvider userData;
	private ShareInfoDataProvider shareInfoData;
	// `data` is what the adapter shows. commentdata and subdata keep each tab's rows, and
	// temComment and temSub are scratch lists rebuilt for every incoming page.
	private List<ShareComment> data, commentdata, subdata, temComment, temSub;
	// currentCommentId holds the server id of the comment being replied to, or 0 when the next
	// post is top-level.
	private int shareId, currentCommentId;
	// Paging cursor taken from the last list reply. While it is 0, the next non-empty reply is
	// treated as a first page and resets all lists.
	private long startId = 0;
	private View loadingView;
	private int lastItem = 0;
	// Set once a page or the shown list holds fewer than 10 rows. It blocks further load-more
	// requests until a new first page arrives.
	private boolean isloadOver = false;
	private String currentCommentNickname;
	private MyScrollLayout mScrollLayout;
	private ImageView imgPage;
	private DataReceiver dataReceiver;
	private MyProgressDialog progressDialog;
	private InputMethodManager inputMethodManager;
	// True while the comment tab is selected, false on the other tab.
	private boolean selcetcomment = true;
	private ShareCommentProvider commentProvider;
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
	private List<ShareComment> comentList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_share_video_comment);
		// Views must be found before initCommon uses them. The radio check there runs before
		// attachEvents adds the change listener, so it does not trigger a list request.
		findViews();
		initCommon();
		attachEvents();
		getParams_2();
		// The footer is added before bindCommentViews sets the adapter, because older ListView
		// versions only accept footers before an adapter is attached.
		addListFooter();
		bindShare();
		bindCommentViews();
		registerScrollListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered here and removed in onStop, so replies that arrive while the
		// screen is stopped are not received.
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		setCurrentActivity(18);
		super.onResume();
	}

	@Override
	protected void onPause() {
		VideoPlayManager.instance().stopPlayVideo(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (data != null) {
			data.clear();
		}
		if (subdata != null) {
			subdata.clear();
		}
		commentCount = 0;
		super.onDestroy();
	}

	private void findViews() {
		rb_sumit = (RadioButton) this.findViewById(R.id.rb_sumit);
		rb_commment = (RadioButton) this.findViewById(R.id.rb_comment);
		rg_selectshow = (RadioGroup) this.findViewById(R.id.rg_selectshow);
		txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		listView = (ListView) this.findViewById(R.id.list);
		etxtContent = (EditText) this.findViewById(R.id.etxtContent);
		layoutFace = (RelativeLayout) this.findViewById(R.id.layoutFace);
		imgPage = (ImageView) this.findViewById(R.id.imgPage);
		mScrollLayout = (MyScrollLayout) this.findViewById(R.id.scrollLayout);
		layoutNoComment = (RelativeLayout) this
				.findViewById(R.id.layoutNoComment);
		boottonfill = (RelativeLayout) this.findViewById(R.id.boottonfill);
		bottom = (RelativeLayout) this.findViewById(R.id.bottom);
	}

	private void initCommon() {
		data = new ArrayList<ShareComment>();
		subdata = new ArrayList<ShareComment>();
		commentdata = new ArrayList<ShareComment>();
		temComment = new ArrayList<ShareComment>();
		temSub = new ArrayList<ShareComment>();
		dataArr = new SparseArray<String>();
		commmentAdapter = new ShareVideoCommentAdapter(this);
		userData = new UserDataProvider(this);
		shareInfoData = new ShareInfoDataProvider(this);
		commentProvider = new ShareCommentProvider(this);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mScrollLayout.setPageImgBut(imgPage, "face");
		rg_selectshow.check(R.id.rb_comment);
		showFace(1);
	}

	private void attachEvents() {
		listView.setOnTouchListener(this);
		layoutNoComment.setOnTouchListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		rg_selectshow.setOnCheckedChangeListener(this);
		etxtContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				faceGradeGone();
				return false;
			}
		});
	}

	private void getParams_2() {
		Intent intent = getIntent();
		shareId = intent.getIntExtra("share_id", 0);
	}

	// On the comment tab, the input bar is shown and the empty placeholder appears when `data` is
	// empty. On the other tab, the bar is hidden and no placeholder is shown even when the list is
	// empty.
	private void showCommentListUI() {

		if (selcetcomment) {
			bottom.setVisibility(View.VISIBLE);
			if (data.size() < 1) {
				layoutNoComment.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				layoutNoComment.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			bottom.setVisibility(View.GONE);
			if (subdata.size() < 1) {
				layoutNoComment.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			} else {
				layoutNoComment.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	// Reads the cached comments for this share, sets commentCount to the number of rows returned
	// and redraws the label. This also runs after every list refresh.
	private void bindShare() {
		// 从数据库中
		comentList = commentProvider.getComentList(shareId, NUM);

		if (comentList != null) {
			commentCount = comentList.size();
			commentdata.addAll(comentList);
		}
		refreshCommentCount();
	}

	private void refreshCommentCount() {
		// For example, 5 cached rows plus 2 posts in this session give the label "评论(7)".
		rb_commment.setText("评论(" + (commentCount + commentCountAdd) + ")");
	}

	private void bindCommentViews() {
		if (commentdata != null && !commentdata.isEmpty()) {
			// 把帖的数据加到一个新的表中 data
			data.clear();
			// The cached rows are shown only when there are any; otherwise `data` keeps its
			// contents.
			data.addAll(commentdata);
		}

		listView.setAdapter(commmentAdapter);
		refreshView();
		// startId is still 0 on the first call, so the first page is always requested from the
		// service.
		if (startId == 0) {
			sendShareCommentListCmd(shareId, 0);
		}
	}

	// Rebuilds the face panel from scratch: one 8-column grid per page of face set `tag`. Each
	// grid routes its clicks to `listener`.
	private void showFace(int tag) {
		mScrollLayout = (MyScrollLayout) this.findViewById(R.id.scrollLayout);
		if (mScrollLayout.getChildCount() != 0) {
			mScrollLayout.removeAllViews();
		}
		int pageNo = SmilesManager.getInstance(this).getFacePage(tag);
		for (int i = 0; i < pageNo; i++) {
			GridView gridView = new GridView(this);
			gridView.setAdapter(new SmileAdapter(this, i, tag));
			gridView.setGravity(Gravity.CENTER);
			gridView.setNumColumns(8);
			gridView.setOnItemClickListener(listener);
			mScrollLayout.addView(gridView);
		}
		mScrollLayout.invalidate();
	}

	public void onFaceClick(View v) {
		hideKeyboard();
		showFace(1);
		if (layoutFace.getVisibility() == View.VISIBLE) {
			layoutFace.setVisibility(View.GONE);
		} else {
			layoutFace.setVisibility(View.VISIBLE);
		}
	}

	public void onSendClick(View v) {
		String content = etxtContent.getText().toString();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.show(R.string.comment_content_empty);
			return;
		}
		pubComment(content);
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			layoutFace.setVisibility(View.GONE);
			SmileAdapter.ViewHolder holder = (SmileAdapter.ViewHolder) view.getTag();
			String faceName = (String) holder.smiles.getTag();

			// The face name, preceded by a space, is inserted at the cursor only when more than 5
			// characters of MAX_INPUT_NUM remain after the cursor. With the cursor at
			// MAX_INPUT_NUM - 5, surCount is 5 and nothing is inserted.
			int index = etxtContent.getSelectionStart();
			int surCount = Consts.MAX_INPUT_NUM - index;
			if (surCount > 5) {
				Editable editable = etxtContent.getText();
				editable.insert(index, " " + faceName);
			}
		}
	};

	private void pubComment(String content) {
		// The comment is shown at once. Its creation time is the local id that the service's
		// result is matched against.
		long id = addCommentData(content);
		refreshView();
		clearInput();
		hideKeyboard();
		// 判断是否回复
		if (currentCommentId > 0) {
			// The reply target is kept only while the text still starts with the "回复<nickname>："
			// prefix set by onItemClick. If the user edits the prefix away, the post is sent as
			// top-level.
			if (!content.startsWith(replyText(currentCommentNickname))) {
				currentCommentId = 0;
			}
		}
		sendShareCommentCmd(shareId, id, currentCommentId, content);
		// Reset after every send, so a later post is never a reply unless a row is tapped again.
		currentCommentId = 0;
		showCommentListUI();
	}

	private long addCommentData(String content) {
		UserInfo info = userData.getOwnInfo();
		// Without stored own info, the local row falls back to the name "我" and an empty avatar.
		if (info == null) {
			info = new UserInfo();
			info.setName("我");
			info.setAvatar("");
		}
		ShareComment item = new ShareComment();

		item.setUserId(PacketDigest.instance().getUserId());
		item.setAvatar(info.getAvatar());
		item.setUserName(info.getName());
		item.setSex(info.getSex());
		item.setCommentContent(content);
		item.setCommentTime(System.currentTimeMillis());
		// 评论时间作为临时的本地ID
		data.add(item);
		return item.getCommentTime();
	}

	private void clearInput() {
		etxtContent.setText("");
		etxtContent.clearFocus();
	}

	private void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(etxtContent.getWindowToken(),
				0);
	}

	private void refreshView() {
		showCommentListUI();
		commmentAdapter.setData(data); 
		commmentAdapter.notifyDataSetChanged();
		removeListFooter(data.size());
		attachEvents();
	}

	private void faceGradeGone() {
		if (layoutFace.getVisibility() == View.VISIBLE) {
			layoutFace.setVisibility(View.GONE);
		}
	}

	public void onReturnBtnClick(View v) {
		Intent intent = new Intent();
		// Returns the cached count only; posts counted in commentCountAdd are not included.
		intent.putExtra("num", commentCount);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyboard();
		faceGradeGone();
		// Returning false lets the list keep its normal scrolling and clicks after the keyboard
		// and face panel are hidden.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row makes it the reply target, fills the input with the reply prefix and moves
		// the cursor to the end.
		ShareComment item = commmentAdapter.getItem(position);
		if (item == null) {
			return;
		}
		currentCommentId = item.getCommentId();
		currentCommentNickname = item.getUserName();
		etxtContent.setText(replyText(item.getUserName()));
		CharSequence text = etxtContent.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	private String replyText(String nickname) {
		StringBuilder builder = new StringBuilder();
		builder.append("回复").append(nickname).append("：");
		return builder.toString();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// On the comment tab, a long press on one of the user's own comments opens the delete
		// dialog and consumes the event.
		if (selcetcomment && position < data.size()) {
			if (data.get(position).getUserId() == PacketDigest.instance()
					.getUserId()) {
				deleteDialog(data.get(position));
				return true;
			}
		}
		// A position equal to data.size() is the footer row, which gets no context menu.
		if (position == data.size()) {
			return false;
		}
		listView.setTag(position);
		registerForContextMenu(listView);
		return false;
	}

	private void deleteDialog(final ShareComment sharecomment) {
		AlertDialog alertDialog = new AlertDialog.Builder(this, 5).setTitle(
				R.string.progress_tip)
				.setMessage(R.string.ensure_delete_sharecomment)
				.setPositiveButton(R.string.ensure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The negative button has an empty handler, so it only closes the
								// dialog.
								sendShareCommentDeleteCmd(sharecomment);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}
	
	
	
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		// 评论帖子
		filter.addAction(Consts.Action.SHARE_COMMENT);
		// 筛选评论列表
		filter.addAction(Consts.Action.SHARE_COMMENT_LIST);
		// 删除评论
		filter.addAction(Consts.Action.SHARE_COMMENT_DELETE);
		// A new receiver is created on every start; onStop unregisters the current one.
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_comment:
			checkComment();
			break;
		case R.id.rb_sumit:
			// Switching tabs empties the shown list and restarts paging from 0. The reply is then
			// sorted into subdata because selcetcomment is false.
			selcetcomment = false;
			data.clear();
			commentdata.clear();
			startId = 0;
			sendShareCommentListCmd(shareId, 0);
			break;
		default:
			break;
		}
	}

	private void checkComment() {
		selcetcomment = true;
		data.clear();
		subdata.clear();
		startId = 0;
		sendShareCommentListCmd(shareId, 0);
	}

	private void sendShareCommentCmd(int shareId, long id, int commentId,
			String content) {
		Intent intent = new Intent(Consts.Action.SERVICE);
		// Limiting the broadcast to this app's package keeps it inside the app. The id extra is
		// the local id that the result will carry back.
		intent.setPackage(getPackageName());
		intent.putExtra("command", 1313);
		intent.putExtra("share_id", shareId);
		intent.putExtra("id", id);
		intent.putExtra("comment_id", commentId);
		intent.putExtra("content", content);
		sendBroadcast(intent);
	}

	private void sendShareCommentListCmd(int shareId, long startId) {

		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.setPackage(getPackageName());
		intent.putExtra("command", 1311);
		intent.putExtra("share_id", shareId);
		intent.putExtra("start_id", startId);
		sendBroadcast(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the footer row.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With the footer attached, its row index equals the adapter count. For example, with 30
		// comments, rows 0–29 are comments and row 30 is the footer; seeing row 30 while idle
		// requests the next page from startId.
		if (lastItem == commmentAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (!isloadOver) {
				// 加载更多评论，并刷新评论数
				sendShareCommentListCmd(shareId, startId);
				refreshCommentCount();
			}
		}
	}

	private void registerScrollListener() {
		listView.setOnScrollListener(this);
	}

	private void addListFooter() {
		if (loadingView == null) {
			loadingView = LayoutInflater.from(this).inflate(
					R.layout.list_item_loading, null);
			listView.addFooterView(loadingView);
		}
	}

	private void removeListFooter(int countNum) {
		// 当加载的内容少于10条时，移除加载中的布局
		if (countNum < 10 && !isloadOver) {
			// Called with the raw page length from the receiver and with the shown list size from
			// refreshView. Only a new first page re-adds the footer and clears this flag.
			isloadOver = true;
			if (loadingView != null) {
				listView.removeFooterView(loadingView);
				loadingView = null;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onReturnBtnClick(null);
			// Back acts like the return button. Other keys return false without reaching the
			// superclass handler.
			return true;
		}
		return false;
	}

	// Broadcasts registered without a handler are delivered on the main thread, so `data` is only
	// changed on the same thread as `handler`.
	class DataReceiver extends BroadcastReceiver {
		private void deleteShareComment(Intent intent) {
			byte status = intent.getByteExtra("status", (byte) 0);
		
			long id = intent.getLongExtra("id", 0);
			if (status == 1) {
				// Removes the first row whose local id matches. The loop breaks right after
				// removing, so the for-each iterator is not advanced after the change. No share id
				// check is made here.
				for (ShareComment item : data) {
					if (item.getCommentTime() == id) {
						data.remove(item);
				
						handler.sendEmptyMessage(COMMENT_LIST_REFRESH);
						break;
					}
				}
			}
		}

		private void showTip(int textMsg) {
			ToastUtils.show(textMsg);
		}
		private boolean isNotCurrentShareId(Intent intent) {
			return !isCurrentShareId(intent);
		}

		private boolean isCurrentShareId(Intent intent) {
			int share_id = intent.getIntExtra("share_id", 0);
			return share_id == shareId;
		}

		private void shareCommentResult(Intent intent) {
			if (isNotCurrentShareId(intent)) {
				return;
			}
			byte status = intent.getByteExtra("status", (byte) 0);
			long id = intent.getLongExtra("id", 0);
			
			// Status 0 and 2 remove the optimistic row and show a failure or forbidden tip. Status
			// 1 keeps it. Status 3 only shows a tip and leaves the row in place.
			switch (status) {
			case 0: {
				removeWithLocalId(id);
				handler.sendEmptyMessage(COMMENT_LIST_REFRESH);
				showTip(R.string.share_comment_failure);
				break;
			}
			case 1: {
				int comment_id = intent.getIntExtra("comment_id", 0);
				// The local row gets its server id and is written to the cache. Its id is marked
				// in dataArr, so the same comment arriving in a later page is dropped as a
				// duplicate.
				if(comment_id>0){
					for(int i = data.size()-1; i > -1; i--){
						if(data.get(i).getCommentTime() == id){
							data.get(i).setCommentId(comment_id);
							commentProvider.add(data.get(i).getCommentId(), shareId, data.get(i).getUserId(),
									data.get(i).getCommentContent(), data.get(i).getCommentTime());
							dataArr.put(comment_id,"");
							break;
						}
					}
				}
				handler.sendEmptyMessage(COMMENT_COUNT_REFRESH);
				handler.sendEmptyMessage(COMMENT_LIST_REFRESH);
				showTip(R.string.share_comment_success);
				break;
			}
			case 2: {
				removeWithLocalId(id);
				handler.sendEmptyMessage(COMMENT_LIST_REFRESH);
				showTip(R.string.share_comment_forbid);
				break;
			}
			case 3: {
				showTip(R.string.share_not_exist);
				break;
			}
			default:
				break;
			}
		}

		private void removeWithLocalId(long id) {
			// Searches from the end, since locally posted rows are appended last; only the first
			// match is removed.
			for (int i = data.size() - 1; i > -1; i--) {
				if (data.get(i).getCommentTime() == id) {
					data.remove(i);
					
					break;
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// read intent data
			String action = intent.getAction();
			if (action.equals(Consts.Action.SHARE_COMMENT)) {
				shareCommentResult(intent);
			} else if (action.equals(Consts.Action.SHARE_COMMENT_DELETE)) {
				deleteShareComment(intent);
				// Closes the progress dialog opened by sendShareCommentDeleteCmd.
				cancelProgressDialog();
			} else if (action.equals(Consts.Action.SHARE_COMMENT_LIST)) {
				if (isNotCurrentShareId(intent)) {
					return;
				}
				ArrayList<ShareComment> jdata = intent
						.getParcelableArrayListExtra("jdata");

				// A missing start_id yields -1 and leaves the paging cursor unchanged.
				long id = intent.getLongExtra("start_id", -1);
				
				// The page length is recorded before duplicates and filtered rows are removed, so
				// the footer decision uses the full server page.
				int len = 0;
				if (jdata != null) {
					len = jdata.size();
				}

				if (jdata == null || jdata.size() < 1) {

				} else {
					// The first page replaces the cached rows for this share and resets every
					// list, the duplicate set and the footer.
					if (startId == 0) {
						commentProvider.clearWithShareId(shareId);
						for (ShareComment item : jdata) {
							commentProvider.add(item.getCommentId(), shareId,
									item.getUserId(), item.getCommentContent(),
									item.getCommentTime());
						}

						data.clear();
						dataArr.clear();
						addListFooter();
						isloadOver = false;
						commentdata.clear();
						subdata.clear();
					}

					for (int i = 0; i < jdata.size(); i++) {
						ShareComment object = jdata.get(i);
						if (dataArr.get(object.getCommentId()) == null) {
							dataArr.put(object.getCommentId(), "");
						} else {
							// After a removal, i is stepped back so the element moved into slot i
							// is checked too. Duplicates within the same page are also dropped.
							jdata.remove(i);
							i--;
						}
					}

					// 评论过滤
					Iterator<ShareComment> iterator = jdata.iterator();

					// Rows whose text equals the fixed phrase move to temSub, and jdata keeps the
					// rest. Only the current tab's part of the page is kept; the other part is
					// discarded.
					temComment.clear();
					temSub.clear();
					if (jdata != null && !jdata.isEmpty()) {
						while (iterator.hasNext()) {
							ShareComment object = iterator.next();

							if (object.getCommentContent().equals("喜爱这个感悟！")) {
								temSub.add(object);
								iterator.remove();
							}
						}
					}
					temComment.addAll(jdata);

					if (selcetcomment) {
						// 分别添加到相应的集合中，方便切换时使用
						commentdata.addAll(temComment);
						data.addAll(jdata);
					} else {
						subdata.addAll(temSub);
						data.addAll(temSub);
					}
				}
				// An empty reply adds no rows but still ends paging, because len is 0.
				removeListFooter(len);
				if (id > -1) {
					startId = id;
				}
				
				handler.obtainMessage(COMMENT_LIST_REFRESH).sendToTarget();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMENT_COUNT_REFRESH: { 
				commentCountAdd++;
				break;
			}
			case COMMENT_LIST_REFRESH: {
				// Redraws the list and then re-reads the cache, which also resets commentCount and
				// the label.
				refreshView();
				bindShare();
				break;
			}
			default:
				break;
			}
		}
	};

	private void sendShareCommentDeleteCmd(ShareComment sharecomment) {
		// The dialog stays open until a SHARE_COMMENT_DELETE broadcast arrives.
		showProgress(R.string.requesting);
		// A negative local id is handled without the service. The row is deleted from the cache,
		// and a status-1 result is broadcast straight to this screen's receiver.
		if (sharecomment.getCommentTime() < 0) {
			commentProvider.deleteShareIdComment(sharecomment.getShareId(),
					sharecomment.getCommentTime());
			Intent intent = new Intent(Consts.Action.SHARE_COMMENT_DELETE);
			intent.setPackage(getPackageName());
			intent.putExtra("status", (byte) 1);
			intent.putExtra("id", sharecomment.getCommentTime());
			sendBroadcast(intent);
		} else {
			// Otherwise the service gets both ids and the text, and its result is matched by the
			// local id.
			Intent intent = new Intent(Consts.Action.SERVICE);
			intent.setPackage(getPackageName());
			intent.putExtra("command", 1617);
			intent.putExtra("share_id", shareId);
			intent.putExtra("id", sharecomment.getCommentTime());
			intent.putExtra("comment_id", sharecomment.getCommentId());
			intent.putExtra("content", sharecomment.getCommentContent());
			sendBroadcast(intent);
		}

	}

	private void showProgress(int stringId) {
		// A single dialog is created on first use; later calls only change its message.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 30 * 1000,
					getString(R.string.net_instability),
					getString(R.string.progress_tip),
					getString(stringId));
		} else {
			progressDialog.setMessage(getString(stringId));
		}
		progressDialog.show();
	}

	private void cancelProgressDialog() {
		// Does nothing when no delete has been requested yet and the dialog was never created.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
}
