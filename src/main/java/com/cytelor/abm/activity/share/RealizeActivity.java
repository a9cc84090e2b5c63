/*
 * Shows a paged list of share entries read from a local provider, lets the user start a new photo
 * share, and talks to a background service only through broadcasts. Requests such as list loads,
 * marks, comments and deletes go out as Consts.Action.SERVICE broadcasts carrying a numeric
 * command, and replies come back through DataReceiver, which is registered from onStart to onStop.
 * Replies that change the list or badge are passed to MHandler, which calls refreshData, bindViews
 * or showCount on the activity. The in-memory data list is the shared state: paging reads the
 * provider in steps of 6 with data.size() as the offset, and bindViews hands the list to the
 * adapter. Publishing either reopens a saved draft or takes a camera or gallery image through
 * PictureHandleActivity and on to VideoShareActivity.
 */
package com.cytelor.abm.activity.share;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.base.BaseMenuActivity;
import com.cytelor.abm.adapter.MyAdapterListener;
import com.cytelor.abm.adapter.RealizeAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.RealizeListDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.pojo.SaveShareInfoStuats;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.service.BottomMenus;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.SaveObjectUtils;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.easypermission.EasyPermission;
import com.cytelor.abm.util.easypermission.GrantResult;
import com.cytelor.abm.util.easypermission.PermissionRequestListener;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.PullToRefreshListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealizeActivity extends BaseMenuActivity implements MyAdapterListener, PullToRefreshListView.PullToRefreshListViewListener {

    /**
     * Message codes for MHandler; a REALIZE_LIST reply sends UPTADE_HANDLER_ID with its load
     * status in arg1.
     */
    private static final int UPTADE_HANDLER_ID = 1;
    private static final int SHARE_DELETE_SUCCESS_HANDLER_ID = 2;   // 删除分享成功
    private static final int NOTICE_MESSAGE = 3;   // 消息条数

    /**
     * Request codes for onActivityResult. They share the values 1 and 2 with the handler ids, but
     * the two sets never meet: one goes to startActivityForResult, the other to Message.what.
     */
    private static final int GET_CAMERA_IMAGE = 1;  // 拍照
    private static final int GET_FILE_IMAGE = 2;    // 图库选择
    /**
     * Request code for the PictureHandleActivity preview; its result is handed to
     * returnShareContent.
     */
    private final int RETURN_SHARE_VIDEO_ACTIVITY = 105;

    /**
     * Wildcard type, so the content picker offers any image format, not only JPEG.
     */
    private static final String MIME_TYPE_IMAGE_JPEG = "image/*";
    private RealizeAdapter realizeAdapter;
    /**
     * Items currently shown; its size is the offset for the next page read from realizeListData.
     */
    private List<ShareInfo> data;
    private PullToRefreshListView listRealize;
    private MyProgressDialog progressDialog;
    private TextView txtNewMsg;

    private DataReceiver dataReceiver;
    private RealizeListDataProvider realizeListData;
    /**
     * Filled from the launching intent's "entry" extra in getParam.
     */
    private String entry; // 用于判断进入的入口

    private LinearLayout layoutNoRealize;

    /**
     * Tells previewPicture which source to pass: when true, localImageName holds the gallery
     * content URI string; otherwise the fixed temp photo path from FileManager is used.
     */
    private boolean isLocalImage;
    private String localImageName;
    /**
     * Last refresh time from Config.Realize, shown as the pull-to-refresh label only when
     * positive.
     */
    private long time;

    /**
     * Storage and camera permissions that must all be granted before getPhoto runs.
     */
    private static String[] PERMISSIONS_CAMERA = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA };

    /**
     * MHandler holds the activity only weakly, so queued messages do not keep a finished activity
     * in memory.
     */
    private Handler handler = new MHandler(this);

    /**
     * The order matters: findviews must find listRealize before initCommon attaches the adapter,
     * and bindData needs the data list and provider created by initCommon. Theme and layout are
     * set before super.onCreate runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.theme_1);
        setContentView(R.layout.realize_activity);

        getParam();
        findviews();
        initCommon();
        bindData();

        super.onCreate(savedInstanceState);

        // Stores 1 for the new-share remind setting and broadcasts REALIZE_LIST_MONITORING before
        // the first page is requested.
        Config.Global.setNewRealizeRemind(this, 1);
        sendBroadcast(new Intent(Consts.Action.REALIZE_LIST_MONITORING));
        // 首次进来默认显示本地的最新数据 同时加载最新数据
        loadRealizeList(0);
    }

    private void getParam() {
        entry = getIntent().getStringExtra("entry");
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerDataReceiver();
    }

    @Override
    protected void onResume() {
        this.setCurrentActivity(17);
        // A positive "flag" extra resets the sync config and asks the service for the first page
        // again; getIntent returns the launching intent, so this repeats on every resume while
        // that extra stays set.
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag > 0) {
            Config.Sync.initRealizeInfoConfig(this);
            loadRealizeList(0);
        }
        // The unread badge is recomputed on every resume.
        showCount();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Coming back from another screen re-reads as many rows as are shown, so changes made
        // elsewhere appear.
        refreshShowView();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with registerDataReceiver in onStart, so broadcasts are only handled while the
        // activity is visible.
        unregisterDataReceiver();
    }

    private void findviews() {
        txtNewMsg = (TextView) findViewById(R.id.txtNewMsg);
        listRealize = (PullToRefreshListView) findViewById(R.id.list);
        layoutNoRealize = (LinearLayout) findViewById(R.id.layoutNoRealize);

        // Tells the base menu activity which bottom menu entry this screen is.
        this.menu = BottomMenus.Realize;
    }

    private void initCommon() {
        data = new ArrayList<ShareInfo>();
        realizeListData = new RealizeListDataProvider(this);
        realizeAdapter = new RealizeAdapter(this);
        listRealize.setAdapter(realizeAdapter);
        listRealize.setPullToRefreshListViewListener(this);
        // Load-more starts enabled; bindData turns it off when fewer than 6 cached rows exist.
        listRealize.setPullLoadEnable(true);
    }

    private void bindData() {
        data.clear();

        time = Config.Realize.getTime(this);
        if (time > 0) {
            listRealize.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
        }

        // First page of 6 from the local provider. Fewer than 6 rows means there is nothing more
        // to page, so load-more is disabled; for example, 4 cached rows give a list with no
        // load-more footer.
        List<ShareInfo> listData = realizeListData.list(6, 0);
        data.addAll(listData);
        if (data == null || data.size() < 6) {
            listRealize.setPullLoadEnable(false);
        }
        // When Config.Sync reports that a refresh is due, the first page is requested from the
        // service as well.
        boolean bol = Config.Sync.refreshRealizeData(this);
        if (bol)
            loadRealizeList(0);
        bindViews();
    }

    /**
     * Status 1, from a REALIZE_LIST reply whose status is true, replaces the list with a fresh
     * first page of 6. Any other status appends the next 6 rows from offset data.size(); for
     * example, with 12 shown, rows 12 to 17 are added. Either way, the current time is saved and
     * shown as the refresh label.
     */
    private void refreshData(int status) {
        if (status == 1) {
            // The field now points to a new list; bindViews passes it to the adapter through
            // setData.
            data = realizeListData.list(6, 0);
        } else {
            List<ShareInfo> listData = realizeListData.list(6, data.size());
            if (listData != null && listData.size() > 0) {
                data.addAll(listData);
            }
        }
        bindViews();
        Config.Realize.saveTime(this, System.currentTimeMillis());

        String str_time = CommonUtil.getTimeFormatContainToday(System.currentTimeMillis());
        listRealize.setRefreshTime(str_time);
    }

    private void refreshShowView() {
        // Re-reads the same number of rows from offset 0; for example, 18 shown gives a read of
        // 18. An empty result keeps the current list instead of clearing it.
        List<ShareInfo> tempData = realizeListData.list(data.size(), 0);
        if (tempData != null && tempData.size() > 0) {
            data.clear();
            data.addAll(tempData);
        }

        bindViews();
        Config.Realize.saveTime(this, System.currentTimeMillis());

        String str_time = CommonUtil.getTimeFormatContainToday(System.currentTimeMillis());
        listRealize.setRefreshTime(str_time);
    }

    /**
     * An empty list shows the placeholder layout and hides the list. The adapter and the refresh
     * indicators are only updated when there is data.
     */
    private void bindViews() {
        if (data == null || data.size() == 0) {
            layoutNoRealize.setVisibility(View.VISIBLE);
            listRealize.setVisibility(View.GONE);
        } else {
            layoutNoRealize.setVisibility(View.GONE);
            listRealize.setVisibility(View.VISIBLE);
            realizeAdapter.setData(data);
            realizeAdapter.notifyDataSetChanged();
            stopLoad();
        }
    }

    /**
     * Ends both the pull-down refresh and the load-more indicators.
     */
    private void stopLoad() {
        listRealize.stopRefresh();
        listRealize.stopLoadMore();
    }

    /**
     * A draft saved by SaveObjectUtils under the current user id, which serves as both store name
     * and key, goes straight to VideoShareActivity; without one the user picks a photo source.
     */
    public void onRealizePublishClick(View v) {
        int userid = PacketDigest.instance().getUserId();
        SaveShareInfoStuats stuats = new SaveObjectUtils(this, "" + userid).
                getObject("" + userid, SaveShareInfoStuats.class);
        if (stuats != null) {
            jumpVideoShare(stuats);
        } else {
            createAlertDialog();
        }
    }

    public void createAlertDialog() {

        // Item order matters: index 0 (take photo) and index 1 (album) match the cases in
        // getPhoto.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setItems(new String[]{"拍摄照片", "手机相册"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, final int which) {

                // If any permission is missing they are requested, and onGrant checks again,
                // because the callback reports each permission separately and getPhoto must only
                // run once all are granted.
                if (EasyPermission.isPermissionGrant(RealizeActivity.this, PERMISSIONS_CAMERA)) {
                    getPhoto(which);
                } else {
                    EasyPermission.with(RealizeActivity.this)
                            .addPermissions(PERMISSIONS_CAMERA)
                            .request(new PermissionRequestListener() {

                                @Override
                                public void onGrant(Map<String, GrantResult> grant) {

                                    if (EasyPermission.isPermissionGrant(RealizeActivity.this, PERMISSIONS_CAMERA)) {
                                        getPhoto(which);
                                    }

                                }

                                @Override
                                public void onCancel(String permission) {
                                    // Denial shows a toast and opens the app's settings page so
                                    // the user can enable the permissions there.
                                    ToastUtils.show("相机权限未开启应用无法正常使用相机功能");
                                    EasyPermission.openSettingPage(RealizeActivity.this);
                                }
                            });
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 0 opens the camera, 1 starts PhotoChooseActivity without waiting for a result, and any other
     * index is ignored.
     */
    private void getPhoto(int which) {

        switch (which) {
            case 0:
                onTakePhotoClick();
                break;
            case 1:
                Intent intent = new Intent(this, PhotoChooseActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the system content picker for openable images; the chosen item returns as
     * GET_FILE_IMAGE.
     */
    private void onLocalPictureClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MIME_TYPE_IMAGE_JPEG);
        startActivityForResult(intent, GET_FILE_IMAGE);
    }

    /**
     * The camera is probed first; the capture is then written to the fixed temp path, whose parent
     * folders are created so the camera app can write there.
     */
    private void onTakePhotoClick() {
        try {
            if (!isCameraCanUse()) {
                ToastUtils.show("相机不可用,请在应用设置里设置允许使用相机");
                return;
            }
            final File photoFile = new File(FileManager.getSharePhotoTmpPath());
            photoFile.getParentFile().mkdirs();
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", photoFile);
            } else {
                uri = Uri.fromFile(photoFile);
            }
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(i, GET_CAMERA_IMAGE);
        } catch (Exception e) {
            LogUtil.e("take photo:" + e.getMessage());
            ToastUtils.show("无法打开相机");
        }
    }

    /**
     * Opens the default camera and writes its own parameters back; any exception, such as the
     * camera being busy or denied, gives false. An opened camera is released so the capture app
     * can open it afterwards.
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }

        if (mCamera != null) {
            mCamera.release();
        }

        return canUse;
    }

    public void previewPicture() {
        Intent intent = new Intent(this, PictureHandleActivity.class);
        intent.putExtra("entry", 1);
        // Camera and gallery images share one extra; picture_type tells the preview which kind of
        // value it holds.
        intent.putExtra("picture_path", isLocalImage ? localImageName : FileManager.getSharePhotoTmpPath());
        intent.putExtra("picture_type", isLocalImage);
        intent.putExtra("flag", true);
        startActivityForResult(intent, RETURN_SHARE_VIDEO_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, so a cancelled capture, pick or preview stops here.
        if (resultCode == 0)
            return;
        try {
            if (requestCode == GET_CAMERA_IMAGE) {
                // A camera result carries no data; the image already sits at the temp path given
                // as EXTRA_OUTPUT.
                isLocalImage = false;
                previewPicture();
            } else if (requestCode == GET_FILE_IMAGE) {
                if (data != null && data.getData() != null) {
                    // The gallery returns a content URI, kept as a string for previewPicture.
                    localImageName = data.getData().toString();
                    isLocalImage = true;
                    previewPicture();
                }
            } else if (requestCode == RETURN_SHARE_VIDEO_ACTIVITY) {
                returnShareContent(data);
            }
        } catch (Exception e) {
            LogUtil.e("set avatar:" + e.getMessage());
        }

        // Only reached for results that were not cancelled, after any handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs the "picture_url" extra from the preview; a null intent throws here and is caught in
     * onActivityResult. The path is turned into a cache file through FileManager2 and sent as a
     * one-photo list.
     */
    private void returnShareContent(Intent data) {
        String tag_path = data.getStringExtra("picture_url");

        // 拿不到贴过后的图片
        if (StringUtils.isEmpty(tag_path)) {
            return;
        }

        // Uses the same type 1 and time 0 extras as jumpVideoShare, so both ways in open
        // VideoShareActivity the same way.
        Intent intent = new Intent(this, VideoShareActivity.class);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(FileManager2.getCacheImageFile(tag_path).getAbsolutePath());
        intent.putStringArrayListExtra("selphotos", arrayList);
        intent.putExtra("type", (byte) 1);
        intent.putExtra("time", 0);
        startActivity(intent);
    }

    /**
     * Restores the draft's photos, description and industry into the share editor.
     */
    private void jumpVideoShare(SaveShareInfoStuats stuats) {
        Intent intent = new Intent(this, VideoShareActivity.class);
        intent.putStringArrayListExtra("selphotos", stuats.getSelectedPhotos());
        intent.putExtra("type", (byte) 1);
        intent.putExtra("time", 0);
        intent.putExtra("description", stuats.getDescription());
        intent.putExtra("push_industry", stuats.getPunshIndustry());
        startActivity(intent);
    }

    private void registerDataReceiver() {
        // A new receiver is created on each start, matching the unregister in onStop.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.REALIZE_LIST);
        filter.addAction(Consts.Action.SHARE_MARK);
        filter.addAction(Consts.Action.TCP_NET_ERROR);
        filter.addAction(Consts.Action.TCP_SEND_FAIL);
        filter.addAction(Consts.Action.SHARE_DELETE);
        filter.addAction(Consts.Action.NOTIFICATIONCOUNT);
        registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    /**
     * Opens BrowseShareVideoActivity for the given share id.
     */
    public void jumpTo(int share_Id) {
        Intent intent = new Intent(this, BrowseShareVideoActivity.class);
        intent.putExtra("share_id", share_Id);
        startActivity(intent);
    }

    /**
     * The next 6 rows come from the local provider when it has them; otherwise the service is
     * asked for more from the stored start id, and its REALIZE_LIST reply later appends them
     * through refreshData with status 0.
     */
    @Override
    public void loadNextData() {
        List<ShareInfo> listData = realizeListData.list(6, data.size());
        if (listData == null || listData.size() <= 0) {
            loadRealizeList(Config.Sync.getRealizeStart(this));
        } else {
            data.addAll(listData);
            bindViews();
        }
    }

    /**
     * Command 1322 asks the service for a page; start 0 is used by every refresh path to begin
     * from the top.
     */
    private void loadRealizeList(long start) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1322);
        intent.putExtra("start_id", start);
        sendBroadcast(intent);
    }

    /**
     * Command 1309 sends the user's score; the reply arrives as SHARE_MARK and is handled by
     * shareMarkResult.
     */
    public void sendShareMarkCmd(int share_id, byte score) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1309);
        intent.putExtra("share_id", share_id);
        intent.putExtra("my_score", score);
        sendBroadcast(intent);
    }

    /**
     * Command 1313; the time value travels as "id" and the user id as "comment_id".
     */
    private void sendShareCommentCmd(int share_id, long time, int user_id, String content) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1313);
        intent.putExtra("share_id", share_id);
        intent.putExtra("id", time);
        intent.putExtra("comment_id", user_id);
        intent.putExtra("content", content);
        sendBroadcast(intent);
    }

    /**
     * Resets the sync state, requests the first page and redraws from the local cache at once; new
     * rows arrive later through REALIZE_LIST.
     */
    @Override
    public void onRefresh() {
        Config.Sync.initRealizeInfoConfig(this);
        loadRealizeList(0);
        this.refreshShowView();
    }

    /**
     * Requests the next server page and also tries the next local page, so rows can arrive from
     * both.
     */
    @Override
    public void onLoadMore() {
        loadRealizeList(Config.Sync.getRealizeStart(this));
        loadNextData();
    }

    /**
     * Non-static inner class, so it reads the activity's list, handler and views directly;
     * onReceive runs on the main thread.
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Consts.Action.REALIZE_LIST)) {
                int num = intent.getIntExtra("num", 0);
                // A reply with fewer than 6 items is taken as the last page; for example, num 6
                // keeps load-more on and num 3 turns it off.
                if (num < 6) {
                    listRealize.setPullLoadEnable(false);
                } else {
                    listRealize.setPullLoadEnable(true);
                }
                // The boolean status travels as arg1, 1 or 0, which refreshData uses to replace or
                // append.
                int status = intent.getBooleanExtra("status", false) ? 1 : 0;
                handler.obtainMessage(UPTADE_HANDLER_ID, status, 0).sendToTarget();
            } else if (action.equals(Consts.Action.SHARE_MARK)) {
                shareMarkResult(intent);
            } else if (action.equals(Consts.Action.TCP_NET_ERROR) || action.equals(Consts.Action.TCP_SEND_FAIL)) {
                showTip(R.string.net_error);
            } else if (action.equals(Consts.Action.SHARE_DELETE)) {
                // The progress dialog from sendDeleteShareCmd is closed whatever the result.
                deleteFriendResult(intent);
                cancelProgressDialog();
            } else if (intent.getAction().equals(Consts.Action.NOTIFICATIONCOUNT)) {
                handler.sendEmptyMessage(NOTICE_MESSAGE);
            }
        }

        private void showTip(int resId) {
            ToastUtils.show(resId);
        }

        /**
         * Result 1 removes the matching share; stopping right after the removal keeps the for-each
         * loop from continuing over a changed list, which would throw
         * ConcurrentModificationException. Results other than 0 and 1 are ignored.
         */
        private void deleteFriendResult(Intent intent) {
            byte result = intent.getByteExtra("result", (byte) 0);

            switch (result) {
                case 1: // 成功
                    boolean delete = false;
                    int shareid = intent.getIntExtra("share_id", 0);
                    for (ShareInfo shareInfo : data) {
                        if (shareid == shareInfo.getShareId()) {
                            delete = true;
                            data.remove(shareInfo);
                            break;
                        }
                    }

                    if (delete) {
                        handler.sendEmptyMessage(SHARE_DELETE_SUCCESS_HANDLER_ID);
                        showTip(R.string.share_delete_success);
                    }
                    break;
                case 0: // 失败
                    showTip(R.string.share_delete_fail);
                    break;
            }
        }

        /**
         * Result 1 also posts an automatic comment, using elapsedRealtime as its id; results 1, 2,
         * 4 and 5 reload the shown rows, while 0 and 3 only show a toast.
         */
        private void shareMarkResult(Intent intent) {
            int share_id = intent.getIntExtra("share_id", 0);
            byte result = intent.getByteExtra("result", (byte) 0);

            switch (result) {
                case 0:
                    showTip(R.string.share_mark_fail);
                    break;
                case 1: // 打分成功
                    sendShareCommentCmd(share_id, SystemClock.elapsedRealtime(), 0, "喜爱这个感悟！");
                    showTip(R.string.share_mark_success);
                    refreshShowView();
                    break;
                case 2:
                    showTip(R.string.share_cancle_mark);
                    refreshShowView();
                    break;
                case 3: // 分享不存在
                    showTip(R.string.share_not_exist);
                    break;
                case 4:
                    showTip(R.string.share_add_fail);
                    refreshShowView();
                    break;
                case 5:
                    showTip(R.string.share_cancle_fail);
                    refreshShowView();
                    break;
            }
        }
    }

    /**
     * Confirming sends the delete command; cancelling only closes the dialog.
     */
    public void deleteDialog(final int shareid) {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.progress_tip).setMessage(R.string.ensure_delete_share).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendDeleteShareCmd(shareid);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * 删除某个分享
     */
    private void sendDeleteShareCmd(int shareid) {
        // The progress dialog stays up until the SHARE_DELETE reply cancels it in DataReceiver.
        showProgress(R.string.requesting);
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1305);
        intent.putExtra("share_id", shareid);
        sendBroadcast(intent);
    }

    private void showProgress(int message) {

        // The dialog is created once, with 30 * 1000 and the net_instability text, then reused
        // with only its message changed.
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this, 30 * 1000, getString(R.string.net_instability), getString(R.string.progress_tip), getString(message));
        } else {
            progressDialog.setMessage(getString(message));
        }
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Zero hides the badge; above 99 shows "99+", so 150 gives "99+" and 42 gives "42".
     */
    private void showCount() {
        MsgDataProvider mp = new MsgDataProvider(this);
        int count = mp.newCount();
        if (count != 0) {
            txtNewMsg.setVisibility(View.VISIBLE);
            if (count > 99) {
                txtNewMsg.setText("99+");
            } else {
                txtNewMsg.setText("" + count);
            }
        } else {
            txtNewMsg.setVisibility(View.GONE);
            txtNewMsg.setText("");
        }
    }

    /**
     * The message is rendered as HTML, so markup in it is shown formatted.
     */
    public void GetBindAlertDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setCancelable(true);
        builder.setTitle(R.string.progress_tip).setMessage(Html.fromHtml(message)).create().show();
    }

    /**
     * Static, so it holds no implicit reference to the activity.
     */
    private static class MHandler extends Handler {

        WeakReference<RealizeActivity> realizeClass;

        public MHandler(RealizeActivity activity) {
            this.realizeClass = new WeakReference<RealizeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RealizeActivity realize = realizeClass.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (realize == null)
                return;
            switch (msg.what) {
                case UPTADE_HANDLER_ID:
                    int status = msg.arg1;
                    realize.refreshData(status);
                    break;
                case SHARE_DELETE_SUCCESS_HANDLER_ID:
                    realize.bindViews();
                    break;
                case NOTICE_MESSAGE:
                    realize.showCount();
                    break;
            }
        }
    }
}
