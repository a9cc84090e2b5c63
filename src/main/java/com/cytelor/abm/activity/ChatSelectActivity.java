/*
 * Lets the user pick a friend or group chat as the target for a share passed in the intent as
 * JSON. Friends and groups are read from local providers in pages of 36 and merged into one list
 * of ConcatAllInfo rows (type 1 friend, type 2 group), which a header search box filters by
 * initials and pinyin. Tapping a row opens a confirm dialog whose Send button hands the share to
 * ShareOperate.jumpChatActivityByShare. DataReceiver, registered between onStart and onStop, posts
 * messages to MyHandler, which calls refreshData or deleteContact on the main thread. A global
 * layout listener watches the visible window height to notice the soft keyboard closing.
 */
package com.cytelor.abm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.google.gson.Gson;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.MyAdapterListener;
import com.cytelor.abm.adapter.RecomendFriendAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.pojo.ConcatAllInfo;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.spell.PinYinUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.ClearEditText;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.PullToRefreshListView;
import com.cytelor.abm.widget.ShareSelectDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 类说明：选择聊天好友界面
 */


public class ChatSelectActivity extends BaseActivity implements 
        MyAdapterListener, AdapterView.OnItemClickListener, PullToRefreshListView.PullToRefreshListViewListener {

    /** 聊天选择队列 */
    private PullToRefreshListView listChatRmInfo;
    /** 分享对象 */
    private BaseShare baseShare;
    /** 查询结果队列 */
    private List<ConcatAllInfo> searchData;
    /** 存储最终在界面上列出来的群聊信息 */
    private List<ConcatAllInfo> data;
    /** 存储群聊信息 */
    private List<GroupChatInfo> grouplist;
    /** 存储好友信息 */
    private List<UserInfo> userlist;
    /** 用户类型 */
    private UserTypes userType = UserTypes.User;
    /** 接收数据广播 */
    private DataReceiver dataReceiver;
    private static final int CREATE_GROUP_OK = 1;
    /**
     * Message code read by MyHandler; arg1 carries the reload flag, where 1 reloads the first page
     * and 0 appends the next page.
     */
    private static final int UPDATE_HANDLER_FRIEND_ID = 3;
    
    /**
     * Codes for the result of a group change broadcast; CHANGE_OK carries the changed room id in
     * arg1 so deleteContact can drop that group row.
     */
    private static final int CHANGE_FAIL = 1;
    private static final int CHANGE_OK = 2;

    
    private MyProgressDialog progressDialog;
    private ClearEditText clearEditText;
    /**
     * Text field of the most recently opened share dialog; set in onItemClick, read when Send is
     * pressed, and stripped of focus when the keyboard hides.
     */
    private EditText et_blog;
    private RelativeLayout rl_notice;
    /** 时间显示 */
    private long time;
    /** 主线程消息队列 */
    private Handler handler = new MyHandler(this);
    private FriendDataProvider friendProvider;
    private GroupChatInfoDataProvider groupChatInfoDataProvider;
    /**
     * Shared by the full list and the search results; whichever list was last passed to setData is
     * what the ListView shows.
     */
    private RecomendFriendAdapter adapter;

    
    /**
     * Order matters: findviews locates the list that init adds its header and adapter to, and init
     * creates the lists, providers and adapter that bindData fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.theme_1);
        setContentView(R.layout.chat_select_activity);
        getIntentParams();
        findviews();
        init();
        bindData();
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Paired with onStop: a new DataReceiver is registered on each start and unregistered on each
     * stop, so list updates are only received while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 注册接收消息广播
        registerDataReceiver();
    }

    @Override
    protected void onResume() {
        setCurrentActivity(6);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消注册接收消息广播
        unregisterDataReceiver();
    }
    
    /**
     * 获得intent 的参数
     */
    private void getIntentParams() {
        // baseShare stays null when share_id is missing or empty, while onItemClick and the Send
        // button read it, so the launching intent is expected to carry share_id.
        String absShare = getIntent().getStringExtra("share_id");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(absShare)) {
            baseShare = gson.fromJson(absShare, BaseShare.class);
        }
        userType = UserTypes.User;
    }

    
    /**
     * 获得View的控件的实例
     */
    private void findviews() {
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        // Click positions count the list's header rows; onItemClick offsets them before reading
        // the adapter.
        listChatRmInfo=(PullToRefreshListView)findViewById(R.id.list);
        listChatRmInfo.setOnItemClickListener(this);
    }

    /**
     * 初始化一些变量和显示View控件的状态
     */
    private void init() {
        data= new ArrayList<ConcatAllInfo>();
        searchData=new ArrayList<ConcatAllInfo>();
        friendProvider = new FriendDataProvider(this);
        groupChatInfoDataProvider = new GroupChatInfoDataProvider(this);
        adapter = new RecomendFriendAdapter(this);
        
        // The header holds the search box and the more-groups entry; passing false as the last
        // argument keeps it from being selectable as a list row.
        View headerView = getLayoutInflater().inflate(R.layout.chat_select_header, null, false);
        listChatRmInfo.addHeaderView(headerView, null, false);
        
        clearEditText=(ClearEditText)headerView.findViewById(R.id.csa_user_name);
        clearEditText.mEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit and filters the current data list; an empty query leaves
                // searchData empty, so the list shows no rows until possiblyResizeChildOfContent
                // puts data back when the keyboard closes.
                searchContactList(data, clearEditText.mEditText.getText().toString().trim());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                clearEditText.refreshClearButtonState();
            }
        });
       
        ((LinearLayout) headerView.findViewById(R.id.csa_more_room_layout)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatSelectActivity.this, GroupSelectActivity.class);
                intent.putExtra("chatselect", 1);
                // Any RESULT_OK that comes back triggers a sync in onActivityResult, which does
                // not check this request code.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });
        
        // The first child of the content frame is the layout root; its visible height is compared
        // on each layout pass to detect the keyboard.
        mChildOfContent = ((FrameLayout)findViewById(android.R.id.content)).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        listChatRmInfo.setAdapter(adapter);
        listChatRmInfo.setPullToRefreshListViewListener(this);
        // Load-more starts enabled; bindData turns it off when the first page is short.
        listChatRmInfo.setPullLoadEnable(true);
    }
    
    /**
     * 通过查询进行列表信息的显示
     * @param ownData 原始的数据列表
     * @param str 查询内容
     */
    private void searchContactList(List<ConcatAllInfo> ownData, String str) {
        // Results are rebuilt from scratch on each call. Initial-letter matching runs only for
        // queries shorter than 6 characters, then both pinyin searches add rows not already
        // present; a 2-character query goes through all three, a 7-character query only through
        // the two pinyin searches.
        searchData.clear();
        if (ownData.size() != 0 && !TextUtils.isEmpty(str)) {
            if (str.length() < 6) {
                searchEase(ownData, str);
            }
            searchPinYin(ownData, str);
            searchFullPinYin(ownData, str);
        }
        adapter.setData(searchData);
        listChatRmInfo.deferNotifyDataSetChanged();
    }
    
    /**
     * 精度较低的查询，找到字符串的词意满足相似性
     * @param ownData 原始数据
     * @param str 查询内容
     */
    private void searchPinYin(List<ConcatAllInfo> ownData, String str) {
        // Converts the query with getPingYin and looks for it anywhere in the getPingYin form of
        // each name, ignoring case; Pattern.quote makes regex characters in the query literal. The
        // indexOf check, which relies on ConcatAllInfo.equals, keeps rows already added from being
        // added twice.
        Pattern pattern = Pattern.compile(Pattern.quote(PinYinUtil.getPingYin(str)), Pattern.CASE_INSENSITIVE);
        for(int i = 0 ; i < ownData.size() ; i++) {
            if(pattern.matcher(PinYinUtil.getPingYin(ownData.get(i).getName())).find() 
                    && searchData.indexOf(ownData.get(i)) == -1) { //如果搜索结果跟信息符合
                searchData.add(ownData.get(i)); 
            }
        } 
    }
    
   /**
     * 进行全拼进行查询
     * @param ownData 原始数据
     * @param str 查询内容
     */
    private void searchFullPinYin(List<ConcatAllInfo> ownData, String str) {
        // Same as searchPinYin except that the query is converted with getFullSpell while names
        // still use getPingYin, so a query whose two conversions differ can find further rows.
        Pattern pattern = Pattern.compile(Pattern.quote(PinYinUtil.getFullSpell(str)), Pattern.CASE_INSENSITIVE);
        for(int i = 0 ; i < ownData.size() ; i++) {
            if(pattern.matcher(PinYinUtil.getPingYin(ownData.get(i).getName())).find()
                    && searchData.indexOf(ownData.get(i)) == -1) { //如果搜索结果跟信息符合
                searchData.add(ownData.get(i));   
            }
        } 
    }
    
    /**
     * 通过首字母进行联系人或者群聊的查询
     * @param ownData 原始数据
     * @param str 查询内容
     */
    private void searchEase(List<ConcatAllInfo> ownData, String str) {
        // Anchored with ^, so the query must be a case-insensitive prefix of the getFirstSpell
        // text of the name. No duplicate check is needed because this runs first, on an emptied
        // searchData, and visits each row once.
        for(int i = 0 ; i < ownData.size() ; i ++) {
            String text = PinYinUtil.getFirstSpell(ownData.get(i).getName());
            Pattern pattern=Pattern.compile("^"+Pattern.quote(str), Pattern.CASE_INSENSITIVE); 
            if(pattern.matcher(text).find()) { //如果搜索结果跟信息符合
                searchData.add(ownData.get(i)); 
            }
        }   
    }
    
    /**
     * 动态获取数据进行数据的绑定
     */
    private void bindData() {
        // Only a positive stored time is shown as the last refresh time.
        time = Config.Friend.getTime(this, userType);
        if (time > 0) {
            listChatRmInfo.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
        }
        initViewFlow();
        // First page: up to 36 groups and 36 friends from offset 0. Load-more stays enabled if
        // either list came back full; 36 groups and 10 friends keep it on, 20 groups and 10
        // friends turn it off.
        grouplist = groupChatInfoDataProvider.listContact(userType.getValue(), 36, 0);
        userlist = friendProvider.list(userType.getValue(), 36, 0);
        List<ConcatAllInfo> groupContactList = getRecomendFriend(userlist, grouplist);
        if (groupContactList != null && groupContactList.size() > 0) {
            data.addAll(groupContactList);
        }
        if (data == null || grouplist.size() < 36 && userlist.size() < 36) {
            //不能够进行分页处理
            listChatRmInfo.setPullLoadEnable(false);
        }
        bindViews();
        // 数据同步
        if (Config.Sync.refreshFriendData(this, userType.getValue())) {
            ShareOperate.contactListSync(this);
        }
    }

    /**
     * 进行列表数据的实时刷新
     * @param pageFlag 刷新标志
     */
    private void refreshData(int pageFlag) {
        // Clearing the search text fires onTextChanged, which points the adapter at the empty
        // searchData; bindViews below points it back at data, so this order must be kept.
        clearEditText.mEditText.setText("");
        clearEditText.clearFocus();
        // Flag 1 reloads the first page and replaces data. Any other value appends the next page,
        // using the numbers of groups and friends loaded so far as offsets.
        if (pageFlag == 1) {
            grouplist = groupChatInfoDataProvider.listContact(userType.getValue(), 36, 0);
            userlist = friendProvider.list(userType.getValue(), 36, 0);
            data = getRecomendFriend(userlist, grouplist);
            initViewFlow();
        } else {
            // Offsets come from grouplist and userlist, not from data, because data mixes both
            // kinds and leaves out friend id 10000; after a first page of 36 groups and 36
            // friends, both next requests start at offset 36. The new ArrayList copies keep the
            // lists the providers returned from being modified.
            List<GroupChatInfo> tempGrouplist = groupChatInfoDataProvider.listContact(userType.getValue(), 36, grouplist.size());
            List<UserInfo> tempUserlist = friendProvider.list(userType.getValue(), 36, userlist.size());
            grouplist = new ArrayList<GroupChatInfo>(grouplist);
            grouplist.addAll(tempGrouplist);
            userlist = new ArrayList<UserInfo>(userlist);
            userlist.addAll(tempUserlist);
            List<ConcatAllInfo> groupList = getRecomendFriend(tempUserlist, tempGrouplist);
            if (groupList != null && groupList.size() > 0) {
                data.addAll(groupList);
            }
        }
        bindViews();
        // Every completed refresh, appends included, sets the shown refresh time to now.
        listChatRmInfo.setRefreshTime(CommonUtil.getTimeFormatContainToday(System.currentTimeMillis()));
    }
    
    /**
     * 绑定界面的View数据
     */
    private void bindViews() {
        // An empty data list hides the list and shows rl_notice instead; in both cases the
        // pull-to-refresh and load-more indicators are stopped.
        if (data.size() > 0) {
            listChatRmInfo.setVisibility(View.VISIBLE);
            rl_notice.setVisibility(View.GONE);
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        } else {
            listChatRmInfo.setVisibility(View.GONE);
            rl_notice.setVisibility(View.VISIBLE);
        }
        stopLoad();
    }
    
    /**
     * ListView数据停止动作
     */
    private void stopLoad() {
        listChatRmInfo.stopRefresh();
        listChatRmInfo.stopLoadMore();
    }
    
    /**
     * 重新显示的时候定位的位置移动至队列起始位置
     */
    private void initViewFlow() {
        // Scrolls to the top only when the list already has child views laid out.
        if (listChatRmInfo != null && listChatRmInfo.getChildCount() > 0) {
            listChatRmInfo.setSelection(0);
        }
    }
    
    /**
     * 删除联系人列表
     * @param groupId 群聊ID
     */
    private void deleteContact(int groupId) {
        // Only group entries with the given id match.
        for (int i = data.size() - 1 ; i >= 0 ; i--) {
            // Walks backwards so that removing a row does not shift rows still to be checked;
            // every matching row is removed, duplicates included.
            if (data.get(i).getType() == 2 && data.get(i).getId() == groupId) {
                data.remove(i);
            }
        }
        bindViews();
    }
    
    /**
     * 注册消息广播
     */
    private void registerDataReceiver() {
        // A new receiver object each time, so the one unregistered in onStop is the one registered
        // in the last onStart.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.GROUP_CONTACT_LIST);
        filter.addAction(Consts.Action.CHANG_CHATRM_CONTACT);
        registerReceiver(dataReceiver, filter);
    }
    
    /**
     * 注销消息广播
     */
    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }
    
    /**
     *  上拉加载更多
     */
    @Override
    public void loadNextData() {
        // Same append as refreshData with a flag other than 1, but the search text is kept.
        // bindViews, and with it stopLoad, runs only when the page added rows, and the refresh
        // time label is not updated here.
        List<GroupChatInfo> tempGrouplist = groupChatInfoDataProvider.
                listContact(userType.getValue(), 36, grouplist.size());
        List<UserInfo> tempUserlist = friendProvider.list(userType.getValue(), 36, userlist.size());
        grouplist = new ArrayList<GroupChatInfo>(grouplist);
        grouplist.addAll(tempGrouplist);
        userlist = new ArrayList<UserInfo>(userlist);
        userlist.addAll(tempUserlist);
        List<ConcatAllInfo> newData = getRecomendFriend(tempUserlist, tempGrouplist);
        if (newData != null && newData.size() > 0) {
            data.addAll(newData);
            bindViews();
        }
    }

    /**
     * 获取合并的列表信息
     * @param userList 用户好友
     * @param groupList 群聊队列
     * @return 最终显示在UI界面的列表
     */
    private List<ConcatAllInfo> getRecomendFriend(List<UserInfo> userList, List<GroupChatInfo> groupList) {
        // Friends come first, then groups, each in provider order, and friend id 10000 is skipped.
        // For example, 3 friends, one of them with id 10000, plus 2 groups give 4 rows: 2 of type
        // 1, then 2 of type 2. A group row's avatar field holds the room's master id.
        List<ConcatAllInfo> result = new ArrayList<ConcatAllInfo>();
        for (UserInfo concatInfo : userList) {
            if (concatInfo.getUserId() != 10000) {
                ConcatAllInfo concat = new ConcatAllInfo();
                concat.setType((byte) 1);
                concat.setName(CommonUtil.displayName(concatInfo));
                concat.setAvatar(concatInfo.getAvatar());
                concat.setId(concatInfo.getUserId());
                result.add(concat);
            }
        }
        for (GroupChatInfo chatInfo : groupList) {
            ConcatAllInfo concat = new ConcatAllInfo();
            concat.setType((byte) 2);
            concat.setName(chatInfo.getRoomName());
            concat.setAvatar(chatInfo.getMasterId());
            concat.setId(chatInfo.getRoomId());
            result.add(concat);
        }
        return result;
    }
    
    /**
     * 返回动作执行
     * @param view
     */
    public void onReturnClick(View view) {
        finish();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConcatAllInfo concat = adapter.getGroupChatInfoItem(position - 2); //由于列表数据有头部的设置，故而需要进行减2的操作
        LinearLayout layout = (LinearLayout) View.inflate(ChatSelectActivity.this, R.layout.recomend_to_friend_dialog, null);
        // et_blog is replaced on each click, so Send reads the field of the dialog just built.
        et_blog = (EditText)layout.findViewById(R.id.et_blog);
        ImageView iv_avatar = (ImageView) layout.findViewById(R.id.iv_avatar);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
        concat.getAvatar();
        // The dialog previews the share itself, its image, title and text; the chosen contact
        // appears only in the dialog title.
        ImageLoader.instance().showImageAsyn(iv_avatar, this.baseShare.getImageUrl(),
                BitmapManager.getResource(this, "site_launcher"), 90000);
        tv_name.setText(this.baseShare.getTitle());
        tv_message.setText(this.baseShare.getText());
        showAlertDialog(layout, concat);
    }
    
    /**
     *  刷新ListView
     */
    @Override
    public void onRefresh() {
        // Only starts a sync; the list is reloaded by refreshData when DataReceiver receives
        // GROUP_CONTACT_LIST.
        ShareOperate.contactListSync(this);
    }
    
    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        loadNextData();
    }
    
    
    /**
     * 以下是软键盘调起关闭监听
     */
    private int usableHeightPrevious;
    
    /**
     * 视图容器
     */
    private View mChildOfContent;
    
    /**
     * 判断软键盘状态
     */
    private void possiblyResizeChildOfContent() {
        // Runs on every global layout pass but acts only when the visible height changed;
        // usableHeightPrevious starts at 0, so the first pass always acts. The keyboard counts as
        // hidden when root height minus visible height minus 50 is at most a quarter of the root
        // height: with a 1920 root, a visible 1800 gives 70, at most 480, so hidden; a visible
        // 1000 gives 870, so shown and nothing is done.
        int usableHeightNow = computeUsableHeight(); //计算容器高度
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = (usableHeightSansKeyboard - usableHeightNow) - 50;
            LogUtils.e("heightDifference", "" + heightDifference);
            if (heightDifference <= (usableHeightSansKeyboard / 4)) {
                //软键盘收起
                if (et_blog != null) {
                    if (et_blog.hasFocus()) {
                        et_blog.clearFocus();
                    }
                }
                // When the keyboard hides and the search box is empty, the full data list is put
                // back, replacing the empty result left by searchContactList.
                if (clearEditText.mEditText.hasFocus()) {
                    clearEditText.clearFocus();
                    String key = clearEditText.mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        adapter.setData(data);
                        listChatRmInfo.deferNotifyDataSetChanged(); 
                    } 
                }
            }
            usableHeightPrevious = usableHeightNow;
        }
    }
    
    public void showAlertDialog(View view, final ConcatAllInfo item) {
        ShareSelectDialog.Builder builder = new ShareSelectDialog.Builder(this);
        builder.setContentView(view);
        builder.setTitle(this.getString(R.string.share_to_user) + " " + item.getName());
        // Send serialises baseShare back to JSON and passes the row's id and type (1 friend, 2
        // group) with the typed text, then closes this activity.
        builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Gson gson = new Gson();
                String share = gson.toJson(baseShare);
                String blogTitle = et_blog.getText().toString().trim();
                ShareOperate.jumpChatActivityByShare(ChatSelectActivity.this, item.getId(), item.getType(), share, blogTitle);
                finish();
            }
        });
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
            
        });
        builder.create().show();
    }
    
    /**
     * Height of the window area left visible by system bars and the keyboard.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
    
    /**
     * 广播消息接收类
     *
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only GROUP_CONTACT_LIST continues below. CHANG_CHATRM_CONTACT becomes a handler
            // message: status 0 sends CHANGE_FAIL, any other status sends CHANGE_OK with room_id
            // in arg1 (0 if missing). Any other action ends here.
            if (!intent.getAction().equals(Consts.Action.GROUP_CONTACT_LIST)) { //如果不是聊天会话列表的广播
                if (intent.getAction().equals(Consts.Action.CHANG_CHATRM_CONTACT)) {
                    byte status = intent.getByteExtra("status", (byte) 0);
                    if (status == 0) {                                                             //修改失败
                        handler.sendEmptyMessage(CHANGE_FAIL);
                    } else {                                                                           //修改成功
                        Message msg = Message.obtain();
                        msg.arg1 = intent.getIntExtra("room_id", 0);
                        msg.what = CHANGE_OK;
                        handler.sendMessage(msg);
                    }
                }
                return;
            }
            int flag;
            byte type = intent.getByteExtra("flag", (byte) 0);
            if (type != userType.getValue()) {
                return;
            }
            // Load-more is enabled only when num reports at least 36 entries. A true status
            // becomes flag 1, which reloads the first page in refreshData; false becomes 0, which
            // appends the next page.
            int num = intent.getIntExtra("num", 0);
            if (num < 36) {
                listChatRmInfo.setPullLoadEnable(false);
            } else {
                listChatRmInfo.setPullLoadEnable(true);
            }
            if (intent.getBooleanExtra("status", false)) {
                flag = 1;
            } else {
                flag = 0;
            }
            handler.obtainMessage(UPDATE_HANDLER_FRIEND_ID, flag, 0).sendToTarget();
        }
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a destroyed
     * activity in memory; messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        
        WeakReference<ChatSelectActivity> friendClass;
        
        MyHandler(ChatSelectActivity baseAct) {
            friendClass = new WeakReference<ChatSelectActivity>(baseAct);
        }
        
        @Override
        public void handleMessage(Message msg) {
            ChatSelectActivity activity = friendClass.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_HANDLER_FRIEND_ID:
                    activity.refreshData(msg.arg1);
                    break;
                case CHANGE_FAIL:
                    ToastUtils.show(R.string.group_change_fail);
                    break;
                case CHANGE_OK:
                    activity.deleteContact(msg.arg1);
                    break;
            }
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result, whatever the request code, starts a contact sync through onRefresh.
        if (RESULT_OK == resultCode) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
