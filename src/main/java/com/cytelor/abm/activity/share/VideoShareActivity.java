/*
 * Builds a share release from either a recorded video (type 2) or a set of photos (any other
 * type), then writes it to the share queue and hands it to the uploader. onCreate reads the intent
 * extras, wires the views and asks by broadcast for the push classification list. The
 * DataReceiver, registered in onStart and removed in onStop, receives classification lists,
 * related-product search results and release results. Photos are decoded on a worker thread and
 * passed back through the main-thread handler, which also runs toasts, the progress dialog, share
 * icons and the playback clock. onDestroy saves the form as a draft under the user id unless
 * neneSvae was cleared.
 */
package com.cytelor.abm.activity.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.syrario.core.VideoPlayManager;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.PhotoPublishAdapter;
import com.cytelor.abm.adapter.ShareVideoLabelAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.data.provider.ShareQueueDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.pojo.Classification;
import com.cytelor.abm.pojo.ConcatProduct;
import com.cytelor.abm.pojo.SaveShareInfoStuats;
import com.cytelor.abm.pojo.ShareQueue;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.share.FileUtils;
import com.cytelor.abm.share.ShareUpload;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.SaveObjectUtils;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.ShareUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.util.bitmap.BitmapUtil;
import com.cytelor.abm.widget.DragGridView;
import com.cytelor.abm.widget.MultiLineChooseLayout;
import com.cytelor.abm.widget.MyGridView;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.util.GetAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoShareActivity extends BaseActivity implements View.OnTouchListener, PlatformActionListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private SurfaceView videoSurface;
    private SurfaceHolder surfaceHolder;
    private ImageView imgCover;
    private ImageView imgPlay;
    private ImageView imgShareSinaWeibo, imgShareQqWeibo, imgShareQqZone, imgShareWeixin;
    private TextView txtRecordTime;
    private EditText etxtVideoName;
    private MyGridView gridLabel;
    private PhotoPublishAdapter photoAdapter;
    private MyProgressDialog progressDialog;
    private ShareVideoLabelAdapter labelAdapter;
    private DragGridView gridPhoto;
    private List<String> labelList;
    private Timer timer;
    private ScrollView scrollView;
    private BindInfoDataProvider bindProvider;
    private ArrayAdapter<String> arr_adapter, arr_adapter1, arr_adapter2;
    private Spinner spinner, spinner_uid, spinnermessage;
    private List<String> data_list;
    private List<String> data_list1;
    private List<Classification.DetailBean> detail;
    private List<BindInfo> bindInfos;
    private MultiLineChooseLayout flowLayout;
    private Button btn_concat;
    private RadioGroup rg_pushselect;
    private RadioButton radbtnAll, radbtnParts;
    private RadioButton radbtnYes, radbtnNo;
    private TextView txtTitle;
    private MediaPlayer mp;
    private FrameLayout videoLayout;
    private RelativeLayout layoutPushType;
    private EditText etxtAccount;
    private TextView tv_concat1, tv_concat2, tv_concat3, tv_concat4, tv_concat5;
    private TextView tv_concat_no_find;

    /**
     * The photo adapter shares this list, and it is filled on the main thread with bitmaps decoded by the loading thread.
     */
    private List<Bitmap> photoBitmapList = new ArrayList<Bitmap>();
    /**
     * Raised by each loading() call. A bitmap posted by a worker is added only while this still
     * equals the value that worker captured, so bitmaps from a superseded load are dropped.
     */
    private int loadGeneration;
    private ArrayList<String> selectedPhotos;
    /**
     * Message codes for handler. handleMessage cancels the progress dialog before it switches, so
     * even code 0, which the share callbacks send and which matches no case, closes the dialog.
     */
    private static final int HANLDER_TIP = 10;
    private static final int HANDLER_PROGRESS = 11;
    private static final int HANDLER_ICON = 12;
    private static final int HANDLER_PHOTO = 13;
    private static final int PLAY_TIME_HANDLER_ID = 14;
    /**
     * Request codes for startActivityForResult: photo wall edits, camera capture and the picture
     * preview screen. onActivityResult tells the three results apart by these codes.
     */
    private static final int RESULT_PHOTO_DELETE = 4;
    private static final int GET_CAMERA_IMAGE = 5;
    private final int RETURN_SHARE_VIDEO_ACTIVITY = 105;
    private int cameraPosition;
    /**
     * Taken from the "flag" extra. FROM_UPLOAD_MANAGER makes a release return RESULT_OK to the
     * caller. 25 makes onStart force push on and restore the description. 0 lets onNewIntent
     * replace the photo selection.
     */
    private int from;
    public static final int FROM_UPLOAD_MANAGER = 1;

    // 从接收的参数中取得
    private byte type;
    private String photoUrl;
    private String photoPath = "";
    private String videoUrl;
    /**
     * Temporary file that PacketDigest.convertVideo writes at release time; its size and copy go
     * into the queue entry.
     */
    private String destVideoUrl;
    private String description;

    /**
     * Seconds played so far, written by the timer thread and read by showTime on the main thread.
     * startTimer sets it to -1 so the first tick shows 00:00.
     */
    private int playTime = 0;
    /**
     * Seconds per hour and per minute, used by showTime and showRecordTime for the clock text.
     */
    private static final int HOUR = 3600;
    private static final int MINUTE = 60;
    private int recordTime;
    private int myUserId;
    /**
     * Bound account uid used for pushing. It is parsed from the stored bind id when push is
     * switched on and replaced whenever spinner_uid changes, and release requires it to be
     * positive.
     */
    private int selectuid;
    /**
     * Stays -1 until the classification spinner reports a real choice. Release rejects a negative
     * value and also a zero value, the latter in its combined uid check.
     */
    private int pushClassifyId = -1;
    /**
     * Share category: position + 1 of spinnermessage, so it is at least 1 once chosen. Both the
     * related-product search and a pushed release require it to be 1 or more.
     */
    private int shareClassifyId = -1;
    /**
     * Last spinnermessage position. Related products are cleared only when the position differs
     * from it.
     */
    private int lastposition = 0;
    /**
     * 1 means push the release, 0 means not. The "push_industry" extra sets it first, and release
     * resets it from the Yes/No radio buttons.
     */
    private byte pushIndustry = 1;
    private String uid;
    private List<String> contcatList;
    private List<ConcatProduct.DetailBean> selectConcatProductList;
    private List<ConcatProduct.DetailBean> concatProductList;
    private DataReceiver dataReceiver;
    private UserInfo userInfo;
    private UserDataProvider userData;
    private int width;
    private int height;
    /**
     * When true, onDestroy saves the form as a draft. When false, onDestroy overwrites the saved
     * draft with null.
     */
    private boolean neneSvae = true;
    /**
     * One-shot flags for the spinners: the first selection event is skipped, the first touch swaps
     * in the real adapter, and the notice toast appears once per spinner.
     */
    private boolean isSpinnerFirst = true;
    private boolean isFirstTouch = true;
    private boolean isFirstMessageTouch = true;
    private boolean isSpinnerMessageFirst = true;
    private boolean flag = true;
    private boolean flag1 = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video);
        findViews();
        // Runs before initCommon attaches the radio group listener, so the radbtnNo check it may
        // make does not call onCheckedChanged.
        getParams_2();
        initCommon();
        // Needs userData, which initCommon creates just before.
        initPushTypeUi();
        attachEditEvents();
        showCoverAndType();
        showRecordTime();
        // The reply is handled by the receiver that onStart registers, and getClassify parses it.
        sendGetListClassify();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates; no form state is put in the bundle. The draft saved in onDestroy is the
        // only state kept.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overwrites the from value read in onCreate. Only flag 0 (also the default when the extra
        // is absent) replaces the photo selection and restarts decoding.
        from = intent.getIntExtra("flag", 0);
        if (from == 0) {
            selectedPhotos = intent.getStringArrayListExtra("selphotos");
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<String>();
            }
            photoAdapter.setSelectedPhotos(selectedPhotos);
            showPhoto();
        }
    }

    @Override
    protected void onStart() {
        // uid is reloaded on every start so that a bind made on another screen is seen here; the
        // check below may use it at once.
        uid = Config.BindId.getBindId(VideoShareActivity.this);
        if (from == 25) {
            // The listener is attached by now, so this check runs onCheckedChanged, which shows
            // the push panel or reverts to No when nothing is bound.
            rg_pushselect.check(R.id.radbtnYes);
            etxtVideoName.setText(description);
        }
        registerDataReceiver();
        super.onStart();
        if (type == 1) {
            // Posted so the scroll runs after layout, when the content is tall enough to scroll.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 500);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        VideoPlayManager.instance().stopPlayVideo(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Pairs with registerDataReceiver in onStart, so each start creates and each stop removes
        // one receiver instance.
        unregisterDataReceiver();
        super.onStop();
    }

    // 初始化view
    private void findViews() {
        tv_concat_no_find = (TextView) findViewById(R.id.tv_concat_no_find);
        tv_concat1 = (TextView) findViewById(R.id.tv_concat1);
        tv_concat2 = (TextView) findViewById(R.id.tv_concat2);
        tv_concat3 = (TextView) findViewById(R.id.tv_concat3);
        tv_concat4 = (TextView) findViewById(R.id.tv_concat4);
        tv_concat5 = (TextView) findViewById(R.id.tv_concat5);
        btn_concat = (Button) findViewById(R.id.btn_concat);
        etxtAccount = (EditText) findViewById(R.id.etxtAccount);
        flowLayout = (MultiLineChooseLayout) findViewById(R.id.flowLayout);
        txtTitle = (TextView) findViewById(R.id.title);
        imgCover = (ImageView) findViewById(R.id.imgCover);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        txtRecordTime = (TextView) findViewById(R.id.txtRecordTime);
        etxtVideoName = (EditText) findViewById(R.id.etxtVideoRealize);
        gridLabel = (MyGridView) findViewById(R.id.gridLabel);
        gridPhoto = (DragGridView) findViewById(R.id.gridPhoto);
        videoLayout = (FrameLayout) findViewById(R.id.layoutVideo);
        // The touch listener only hides the keyboard (see onTouch) and returns false, so the
        // cover's own click handling still runs.
        imgCover.setOnTouchListener(this);
        scrollView = (ScrollView) findViewById(R.id.setting_scrollview);
        imgShareSinaWeibo = (ImageView) findViewById(R.id.imgShareSinaWeibo);
        imgShareQqWeibo = (ImageView) findViewById(R.id.imgShareQqWeibo);
        imgShareQqZone = (ImageView) findViewById(R.id.imgShareQqZone);
        imgShareWeixin = (ImageView) findViewById(R.id.imgShareWeixin);

        radbtnAll = (RadioButton) findViewById(R.id.radbtnAll);
        radbtnParts = (RadioButton) findViewById(R.id.radbtnParts);
        radbtnYes = (RadioButton) findViewById(R.id.radbtnYes);
        radbtnNo = (RadioButton) findViewById(R.id.radbtnNo);
        layoutPushType = (RelativeLayout) findViewById(R.id.layoutPush);
        rg_pushselect = (RadioGroup) findViewById(R.id.rg_pushselect);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner_uid = (Spinner) findViewById(R.id.spinner_uid);
        spinnermessage = (Spinner) findViewById(R.id.spinnermessage);
        // ll_push holds the push settings panel that onCheckedChanged shows and hides. Its field
        // is declared lower in the class.
        ll_push = (LinearLayout) findViewById(R.id.ll_push);
    }

    private void initCommon() {
        selectConcatProductList = new ArrayList<ConcatProduct.DetailBean>();
        labelList = new ArrayList<String>();
        labelAdapter = new ShareVideoLabelAdapter(this);
        // The adapter gets the same list instance that loading() clears and fills, so
        // notifyDataSetChanged is enough to show the new bitmaps.
        photoAdapter = new PhotoPublishAdapter(this, photoBitmapList);
        photoAdapter.setSelectedPhotos(selectedPhotos);
        gridLabel.setAdapter(labelAdapter);
        // listener, declared at the end of the class, toggles tags in labelList.
        gridLabel.setOnItemClickListener(listener);
        userData = new UserDataProvider(this);
        if (type == 1) {
            txtTitle.setText(R.string.picture_realize);
        }
        rg_pushselect.setOnCheckedChangeListener(this);
        destVideoUrl = FileManager.getDestShareVideoTmpPath();
        // One player is created per activity, reset before each playback in playVideo and released
        // in onDestroy.
        mp = new MediaPlayer();
    }

    // 按身份显示推送类型
    private void initPushTypeUi() {
        // The push type panel is shown only when the user's stored info exists and its type equals
        // the Master value; otherwise it is hidden.
        myUserId = PacketDigest.instance().getUserId();
        userInfo = userData.getOwnInfo(myUserId);
        if (userInfo == null || userInfo.getUserType() != UserTypes.Master.getValue()) {
            layoutPushType.setVisibility(View.GONE);
        } else {
            layoutPushType.setVisibility(View.VISIBLE);
            initBtnStatus();
        }
    }

    private void initBtnStatus() {
        radbtnParts.setChecked(false);
        radbtnAll.setChecked(true);
    }

    private void getParams_2() {
        // Byte extra that defaults to 0 when absent, and 0 takes the photo path.
        type = getIntent().getByteExtra("type", (byte) 0);
        recordTime = getIntent().getIntExtra("time", 0);
        photoUrl = getIntent().getStringExtra("photo");
        videoUrl = getIntent().getStringExtra("video_url");
        from = getIntent().getIntExtra("flag", 0);
        description = getIntent().getStringExtra("description");
        etxtVideoName.setText(description);
        // Defaults to 1 (push). Only an explicit 0 pre-checks No here.
        pushIndustry = getIntent().getByteExtra("push_industry", (byte) 1);
        if (pushIndustry == 0) {
            rg_pushselect.check(R.id.radbtnNo);
        }
        // A missing list becomes an empty one, so later size() calls and the adapter never see
        // null.
        selectedPhotos = getIntent().getStringArrayListExtra("selphotos");
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<String>();
        }
    }

    // 为控件添加事件
    private void attachEditEvents() {
        tv_concat1.setOnClickListener(this);
        tv_concat2.setOnClickListener(this);
        tv_concat3.setOnClickListener(this);
        tv_concat4.setOnClickListener(this);
        tv_concat5.setOnClickListener(this);
        // Limits the description to 512 units as StringUtils.strLen counts them. An over-long
        // change puts back the text captured in beforeTextChanged. That setText calls the watcher
        // again, but the restored text is within the limit, so it stops after one round.
        etxtVideoName.addTextChangedListener(new TextWatcher() {

            private String beforeName;

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (StringUtils.strLen(sequence.toString()) > 512) {
                    etxtVideoName.setText(beforeName);
                    // 设置光标在最后
                    Editable editable = etxtVideoName.getText();
                    // setText moves the cursor to the start, so it is moved back to the end.
                    Selection.setSelection(editable, editable.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
                beforeName = sequence.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_concat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A product search needs a share category from spinnermessage first, because that
                // category is sent with the query.
                if (shareClassifyId < 1) {
                    ToastUtils.show(R.string.share_error_shareselect);
                    return;
                }

                // A blank account is ignored. Otherwise the untrimmed text is sent, and the
                // results come back as a CONCAT_PRODUCT_LIST broadcast that getConcatProductList
                // handles.
                if (!TextUtils.isEmpty(etxtAccount.getText().toString().trim())) {
                    ShareOperate.sendConcatProductList(v.getContext(), selectuid, shareClassifyId, etxtAccount.getText().toString());
                }

            }
        });

    }

    // 显示封面或图片列表
    private void showCoverAndType() {
        if (type == 2) {
            gridPhoto.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // decodeFile returns null for an unreadable or missing file, and showCover then shows
            // a default image and leaves width and height at 0.
            showCover(BitmapFactory.decodeFile(photoUrl));
        } else {
            gridPhoto.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            showPhoto();
        }
    }

    /**
     * Each call sets the adapter again and starts a new decode, so it is safe to call after any
     * change to selectedPhotos.
     */
    public void showPhoto() {
        gridPhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
        loading();
        gridPhoto.setAdapter(photoAdapter);
        gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPhotos = photoAdapter.getSelectedPhotos();
                // A position equal to the number of selected photos is past the last photo, and it
                // opens the add-photo dialog instead of the photo wall.
                if (position == selectedPhotos.size()) {
                    createDialog();
                } else {
                    photoAdapter.getItem(position);
                    Intent intent = new Intent(VideoShareActivity.this, PhotoWallActivity.class);
                    intent.putExtra("ID", position);
                    intent.putStringArrayListExtra("selphotos", selectedPhotos);
                    // The wall's edited selection comes back in onActivityResult under
                    // RESULT_PHOTO_DELETE.
                    startActivityForResult(intent, RESULT_PHOTO_DELETE);
                }
            }
        });
    }

    private void loading() {
        // The list is cleared on the calling thread and then refilled there with the bitmaps the
        // worker decodes; bitmaps from an older load are dropped. The worker
        // decodes each path, writes a bp copy, and posts a refresh for each bitmap. The last
        // message refreshes the grid even when nothing decoded.
        final int generation = ++loadGeneration;
        // The paths are copied, so later changes to selectedPhotos on the main thread don't affect
        // the worker's loop.
        final List<String> paths = new ArrayList<String>(selectedPhotos);
        photoBitmapList.clear();
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (String path : paths) {
                    try {
                        // A path that throws IOException is skipped, and the loop goes on with the
                        // next path.
                        final Bitmap bitmap = BitmapUtil.revitionImageSize(path);
                        if (bitmap != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation == loadGeneration) {
                                        photoBitmapList.add(bitmap);
                                    }
                                }
                            });
                            // Each post goes to the same handler, which runs them in order, so the
                            // add runnable always runs before the HANDLER_PHOTO refresh sent after
                            // it.
                            FileManager2.saveImageBitmapToPath(bitmap, FileManager2.getBpFilePath(path));
                            handler.sendEmptyMessage(HANDLER_PHOTO);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(HANDLER_PHOTO);
            }
        }).start();
    }

    /**
     * Created while the activity is built on the main thread, so it is bound to the main looper,
     * and every message from the workers, timer or share callbacks runs on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // This runs for every message, so HANDLER_PROGRESS first cancels any open dialog and
            // then shows it again.
            cancelProgressDialog();
            switch (msg.what) {
            case HANLDER_TIP:
                // A tip carries either text in obj or a string resource id in arg1.
                if (msg.obj != null) {
                    ToastUtils.show(msg.obj.toString());
                } else {
                    ToastUtils.show(msg.arg1);
                }
                break;
            case HANDLER_PROGRESS:
                createProgressDialog();
                break;
            case HANDLER_ICON:
                // obj holds the platform name from onComplete, and it is matched to the icon that
                // is switched on.
                if (msg.obj.toString().equals(SinaWeibo.NAME)) {
                    imgShareSinaWeibo.setImageResource(R.drawable.share_sina_img_on);
                } else if (msg.obj.toString().equals(QZone.NAME)) {
                    imgShareQqZone.setImageResource(R.drawable.share_qq_img_on);
                } else if (msg.obj.toString().equals(WechatMoments.NAME)) {
                    imgShareWeixin.setImageResource(R.drawable.share_wechat_img_on);
                }
                break;
            case HANDLER_PHOTO:
                photoAdapter.notifyDataSetChanged();
                break;
            case PLAY_TIME_HANDLER_ID:
                showTime();
                break;
            }
        }

    };

    private void showCover(Bitmap bitmap) {
        if (bitmap != null) {
            // The bitmap's size is kept for the queue entry.
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            DisplayMetrics metrics = AndroidUtil.getDisplayMetrics(this);
            ViewGroup.LayoutParams params = imgCover.getLayoutParams();
            params.width = metrics.widthPixels;
            // Scales to the screen width and keeps the aspect ratio. For example, a 640×480 cover
            // on a 1080-pixel-wide screen gets a height of 1080*480/640 = 810. Multiplying before
            // dividing avoids losing the fraction early.
            params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
            imgCover.setLayoutParams(params);
            imgCover.setImageBitmap(bitmap);
        } else {
            imgCover.setImageResource(BitmapManager.getDefaultShareAvatar(this, type));
        }
    }

    // 显示录制时间
    private void showRecordTime() {
        // Formats total seconds as mm:ss with no hour field, e.g. 125 gives "02:05" and 3700 gives
        // "61:40".
        int second = recordTime % MINUTE;
        int minute = recordTime / MINUTE;
        txtRecordTime.setText((minute > 9 ? (minute + "") : ("0" + minute)) + ":" + (second > 9 ? (second + "") : ("0" + second)));
    }

    // 点击播放视频
    public void onVideoPlayClick(View v) {
        // A non-null surface means playback is already running. playOver clears it, which allows
        // another play.
        if (videoSurface != null) {
            return;
        }
        imgCover.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);
        videoSurface = (SurfaceView) findViewById(R.id.surfaceView);
        videoSurface.setVisibility(View.VISIBLE);
        // The surface takes the cover's layout params, so the video fills the same area the scaled
        // cover did.
        videoSurface.setLayoutParams(imgCover.getLayoutParams());
        videoSurface.setOnTouchListener(this);
        surfaceHolder = videoSurface.getHolder();
        // SurfaceListener attaches the player's display once the surface is created.
        surfaceHolder.addCallback(new SurfaceListener());
        playVideo();
    }

    private void playVideo() {
        // reset lets the single player be set up again on every play.
        mp.reset();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Log.e("err", "one");
        try {
            // Plays the original recording at videoUrl, not the converted file at destVideoUrl.
            mp.setDataSource(videoUrl);
            Log.e("err", "one2");
            Log.e("err", "one3");
            // A synchronous prepare, so it blocks the main thread until the player is ready.
            mp.prepare();
            Log.e("err", "one4");
        } catch (IOException e) {
            Log.e("err", "one6");
            // An IOException puts the cover back and starts no clock.
            playOver();
            return;
        }
        mp.start();
        startTimer();
        if (mp.isPlaying()) {
            Log.e("err", "one7");
        }
        Log.e("err", "one5");
        // On completion the cover is put back and the clock stops.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                playOver();
                endTimer();
            }
        });
    }

    /**
     * Only creation matters here: the display is attached to the player. Size changes and
     * destruction are ignored.
     */
    private class SurfaceListener implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mp.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    @Override
    public void onClick(View v) {
        // Each chip removes the selection at its own index and redraws. showSelectConcatProduct
        // makes a chip visible only when that index exists, so only visible chips can be clicked.
        switch (v.getId()) {
        case R.id.tv_concat1:
            selectConcatProductList.remove(0);
            showSelectConcatProduct();
            break;
        case R.id.tv_concat2:
            selectConcatProductList.remove(1);
            showSelectConcatProduct();
            break;
        case R.id.tv_concat3:
            selectConcatProductList.remove(2);
            showSelectConcatProduct();
            break;
        case R.id.tv_concat4:
            selectConcatProductList.remove(3);
            showSelectConcatProduct();
            break;
        case R.id.tv_concat5:
            selectConcatProductList.remove(4);
            showSelectConcatProduct();
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radbtnYes) {
            // With no bound account the push cannot proceed. The group is set back to No with the
            // listener detached so this method does not run again, and the bind dialog is shown.
            if (StringUtils.isEmpty(Config.BindId.getBindId(VideoShareActivity.this))) {
                // 如果没有绑定,取消推送
                canclePush();
                rg_pushselect.setOnCheckedChangeListener(null);
                rg_pushselect.check(R.id.radbtnNo);
                rg_pushselect.setOnCheckedChangeListener(this);
                // 弹出对话框
                GetAlertDialog.GetBindAlertDialog(VideoShareActivity.this, 17);
            } else {
                // Uses the bind id read in onStart as the default push account. The id must be
                // numeric; otherwise parseInt throws NumberFormatException.
                selectuid = Integer.parseInt(uid);
                ll_push.setVisibility(View.VISIBLE);
                showSpinner();
            }
        } else {
            // Any other choice, including No, hides the push panel. It keeps the earlier spinner
            // values.
            ll_push.setVisibility(View.GONE);
        }

    }

    private void startTimer() {
        // Reset on every start, even when a timer already exists, so a replay counts from zero
        // again.
        playTime = -1;
        if (timer == null) {
            // The timer thread is a daemon and ticks every second with no first delay. The first
            // tick raises playTime from -1 to 0.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    playTime++;
                    // With recordTime 10, ticks post 0 through 9. After that ticks go on silently
                    // until endTimer.
                    if (playTime < recordTime) {
                        handler.sendEmptyMessage(PLAY_TIME_HANDLER_ID);
                    }
                }
            }, 0, 1000);
        }
    }

    private void endTimer() {
        if (timer != null) {
            // The field is cleared after cancel, because a cancelled Timer cannot schedule again;
            // the next startTimer makes a new one.
            timer.cancel();
            timer = null;
        }
    }

    private void showTime() {
        if (txtRecordTime == null) {
            return;
        }

        // Shows the hour field only when it is above 0, e.g. 3725 seconds gives "01:02:05" and 65
        // gives "01:05".
        int time = playTime;
        long hour = time / HOUR;
        long minute = (time / MINUTE) % MINUTE;
        long second = time % MINUTE;
        StringBuffer str = new StringBuffer();
        if (hour > 0) {
            str.append(numberFormat(hour)).append(":");
        }
        str.append(numberFormat(minute)).append(":").append(numberFormat(second));
        txtRecordTime.setText(str.toString());
    }

    private String numberFormat(long number) {
        // Pads single digits, e.g. 7 becomes "07". Values of 10 or more are printed as they are.
        return (number < 10) ? "0" + String.valueOf(number) : String.valueOf(number);
    }

    // 点击发布按钮
    public void onReleaseBtnClick(View v) throws UnsupportedEncodingException {

        String videoName = etxtVideoName.getText().toString();
        if (type == 2) {
            // For a video, the "camera_position" extra appends a suffix to the description sent
            // with the release: 0 gives "^90", 1 gives "^270", and other values add nothing.
            cameraPosition = getIntent().getIntExtra("camera_position", 0);
            if (cameraPosition == 0) {
                videoName += "^90";
            } else if (cameraPosition == 1) {
                videoName += "^270";
            }
        }

        // The check runs only when push is on, and it sees the text with any suffix already added.
        if (radbtnYes.isChecked()) { // 私信才判断描述的合法性
            if (CommonUtil.isNotShareVideoname(videoName)) {
                if (type == 1) {
                    ToastUtils.show(R.string.photo_description_err);
                } else {
                    ToastUtils.show(R.string.video_description_err);
                }
                return;
            }
        }

        // If neither button is checked, pushIndustry keeps its earlier value.
        if (radbtnYes.isChecked()) {
            pushIndustry = 1;
        } else if (radbtnNo.isChecked()) {
            pushIndustry = 0;
        }

        // The release is built in a fixed order: convert or copy the media first, then fill the
        // queue entry, then check the push settings. Because of this, a failed push check returns
        // only after the files have already been copied. All derived file names share
        // this one timestamp, so a cover and a video from the same release carry the same suffix.
        StringBuilder tagBuilder = new StringBuilder("随拍");
        String cover = "";
        String video = "";
        // A dot plus the current milliseconds, put before each file extension, e.g. "cover.jpg"
        // becomes "cover.<millis>.jpg".
        String timestamp = "." + System.currentTimeMillis();

        int length = 0;
        StringBuilder content = null;

        // 视频分享
        if (type == 2) {
            // A negative result from the conversion stops the release with no message and nothing
            // copied.
            if ((PacketDigest.instance().convertVideo(videoUrl, destVideoUrl)) < 0) {
                return;
            }
            int index = photoUrl.lastIndexOf(".");
            cover = photoUrl.substring(0, index) + timestamp + photoUrl.substring(index);
            int index1 = destVideoUrl.lastIndexOf(".");
            video = destVideoUrl.substring(0, index1) + timestamp + destVideoUrl.substring(index1);
            File coverFile = new File(photoUrl);
            File videoFile = new File(destVideoUrl);
            // The total size counts the original cover and the converted video.
            length += (int) coverFile.length();
            length += (int) videoFile.length();
            // Both files are copied to the bp locations, and those paths go into the queue entry
            // below.
            FileManager.copyFile(coverFile, FileManager2.getBpFile(cover));
            FileManager.copyFile(videoFile, FileManager2.getBpFile(video));
        } else {
            // 图片分享
            int size = selectedPhotos.size();
            // An empty selection stops the release before any file is copied.
            if (size == 0) {
                ToastUtils.show(R.string.share_photo_null);
                return;
            }
            content = new StringBuilder();
            for (int i = 0; i < size; i++) {
                // Reads the bp copy that loading() wrote for this photo, not the original path.
                String bpname = FileManager2.getBpFilePath(selectedPhotos.get(i));
                int index = bpname.lastIndexOf(".");
                String destName = bpname.substring(0, index) + timestamp + bpname.substring(index);
                // Names are joined with ';'. The trailing separator is cut below, e.g.
                // "a.t.jpg;b.t.jpg;" becomes "a.t.jpg;b.t.jpg".
                content.append(destName).append(";");
                File file = new File(bpname);
                // The file at bpname is copied and kept, so a later release can use it again.
                // Each size is cast to int, so the
                // running total wraps once the sum passes Integer.MAX_VALUE bytes.
                length += (int) file.length();
                FileManager.copyFile(file, new File(destName));
            }
            if (content.length() > 0) {
                content.setLength(content.length() - 1);
            }
        }

        ShareQueue shareQueue = new ShareQueue();
        shareQueue.setTag(tagBuilder.toString());
        shareQueue.setDescription(videoName);
        shareQueue.setType(type);
        // A photo release has no cover and stores the joined names as content. The other branch
        // stores the bp paths of the copied cover and video.
        if (type == 1) {
            shareQueue.setCoverUrl("");
            shareQueue.setContent(content.toString());
        } else {
            shareQueue.setCoverUrl(FileManager2.getBpFilePath(cover));
            shareQueue.setContent(FileManager2.getBpFilePath(video));
        }
        shareQueue.setPlayTime(recordTime);
        shareQueue.setProgress(0);
        shareQueue.setTotalSize(length);
        shareQueue.setUploadStatus((byte) 1);
        shareQueue.setStatus((byte) 1);
        shareQueue.setLastUploadTime(System.currentTimeMillis());
        shareQueue.setCreateTime(System.currentTimeMillis());
        // Set only by showCover, so they stay 0 for photo shares.
        shareQueue.setWidth(width);
        shareQueue.setHeight(height);
        shareQueue.setPushType((byte) 1);
        shareQueue.setPushIndustry(pushIndustry);
        // When pushing, each check stops the release with a toast. A share category below 1 or a
        // negative classification fails first. A classification of 0, or no uid, passes those
        // checks but fails the combined check, which also asks again for the classification list.
        if (pushIndustry == 1) {
            if (shareClassifyId < 1) {
                ToastUtils.show(R.string.share_error_shareselect);
                return;
            } else {
                shareQueue.setShareClassify(shareClassifyId);
            }
            if (pushClassifyId < 0) {
                ToastUtils.show(R.string.share_error_pushselect);
                return;
            } else {
                shareQueue.setIndustryClassify(pushClassifyId);
            }
            if (selectuid <= 0 || pushClassifyId <= 0) {
                ToastUtils.show(R.string.share_error);
                sendGetListClassify(); // 重新获取类目
                return;
            } else {
                shareQueue.setBindUid(selectuid);
                // Related product IDs joined by commas; empty when none is chosen.
                shareQueue.setConcatProductId(getSelectProductIds()); // 关联产品
            }
        }
        ShareQueueDataProvider dataProvider = new ShareQueueDataProvider(this);
        // The entry is stored first, and the uploader then reloads its queue so it picks up the
        // new entry.
        dataProvider.addShareQueue(shareQueue);
        ShareUpload share = ShareUpload.instance(this);
        share.reloadQueue();
        // A caller that came from the upload manager gets RESULT_OK back. Every other caller is
        // sent to ShareManagerActivity.
        if (from == FROM_UPLOAD_MANAGER) {
            setResult(RESULT_OK, null);
        } else {
            startActivity(new Intent(this, ShareManagerActivity.class));
        }
        // Cleared so onDestroy removes the saved draft instead of saving this form again.
        neneSvae = false;
        finish();
    }

    /**
     * Joins the selected IDs with commas, e.g. IDs 3 and 7 give "3,7". An empty selection gives
     * "".
     */
    private String getSelectProductIds() {
        if (selectConcatProductList.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (ConcatProduct.DetailBean detailBean : selectConcatProductList) {
                stringBuilder.append(detailBean.getID() + ",");
            }
            stringBuilder.setLength(stringBuilder.length() - 1);
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    private LinearLayout ll_push;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so showSpinner lists accounts bound while this screen was in
        // the background.
        bindProvider = new BindInfoDataProvider(VideoShareActivity.this);
        bindInfos = bindProvider.list();
    }

    // 创建选择对话框
    private void createDialog() {
        // Item 0 opens the camera. Item 1 opens the photo chooser with startActivity, so no result
        // comes back to onActivityResult; onNewIntent is where this class takes in a new selphotos
        // list.
        new AlertDialog.Builder(this, 5).setTitle(null).setItems(new String[] { "拍照", "从手机选择" }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                // 拍照
                case 0:
                    photo();
                    break;
                // 从手机选择
                case 1:
                    Intent intent = new Intent(VideoShareActivity.this, PhotoChooseActivity.class);
                    intent.putStringArrayListExtra("selphotos", selectedPhotos);
                    startActivity(intent);
                    break;
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    private void photo() {
        File file = new File(FileManager.getSharePhotoTmpPath());
        // The parent folder is made so the camera app can write the file there.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
            photoUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", file);
        } else {
            photoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, GET_CAMERA_IMAGE);
    }

    // 预览拍摄的图片
    private void previewPicture() {
        Intent intent = new Intent(this, PictureHandleActivity.class);
        intent.putExtra("entry", 1);
        // The preview gets the same temporary path the camera wrote to, because the capture result
        // is read from that file and not from the returned intent.
        intent.putExtra("picture_path", FileManager.getSharePhotoTmpPath());
        intent.putExtra("picture_type", false);
        intent.putExtra("flag", true);
        startActivityForResult(intent, RETURN_SHARE_VIDEO_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for every request code, so no photo reload happens.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
        case RESULT_PHOTO_DELETE:
            if (data != null) {
                // A null data intent keeps the current selection, but the grid is still decoded
                // again.
                selectedPhotos = data.getStringArrayListExtra("selphotos");
                photoAdapter.setSelectedPhotos(selectedPhotos);
            }
            showPhoto();
            break;
        case GET_CAMERA_IMAGE:
            previewPicture(); // 预览图片
            break;
        case RETURN_SHARE_VIDEO_ACTIVITY:
            // The new picture, if any, is added to the selection, and the grid is then decoded
            // again with it included.
            returnShareContent(data);
            showPhoto();
            break;
        }
    }

    // 预览图片完成返回
    private void returnShareContent(Intent data) {
        // An empty or missing "picture_url" leaves the selection unchanged. The picture is added
        // by the absolute path of its cache file.
        photoPath = data.getStringExtra("picture_url");
        if (StringUtils.isEmpty(photoPath)) {
            return;
        }
        selectedPhotos.add(FileManager2.getCacheImageFile(photoPath).getAbsolutePath());
    }

    private void registerDataReceiver() {
        // A new receiver is made on each start. The field keeps the instance that onStop
        // unregisters.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.SHARE_RELEASE);
        filter.addAction(Consts.Action.LIST_CLASSIFICATION);
        filter.addAction(Consts.Action.CONCAT_PRODUCT_LIST);
        registerReceiver(dataReceiver, filter);
    }

    class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Consts.Action.SHARE_RELEASE)) {
                // The result defaults to 0 when the extra is missing, which shows the failure
                // toast. 1 shows the success toast and deletes the share directory through
                // FileUtils. Other values do nothing.
                byte result = intent.getByteExtra("result", (byte) 0);
                switch (result) {
                case 1:
                    showTip(R.string.share_success);
                    FileUtils.deleteDir();
                    break;
                case 0:
                    showTip(R.string.share_fail);
                    break;
                }
            } else if (action.equals(Consts.Action.LIST_CLASSIFICATION)) {
                String result = intent.getStringExtra("classification");
                getClassify(result);
            } else if (action.equals(Consts.Action.CONCAT_PRODUCT_LIST)) {
                String concat = intent.getStringExtra("concat");
                getConcatProductList(concat);
            }
        }

        private void showTip(int resId) {
            ToastUtils.show(resId);
        }
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    /**
     * 从请求返回的json串数据中获取关联产品列表
     * 
     * @param concat
     */
    private void getConcatProductList(String concat) {

        // Empty or unparseable JSON gives an empty list. The "not found" label below is shown
        // exactly when the list is empty.
        if (TextUtils.isEmpty(concat)) {
            concatProductList = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            try {
                ConcatProduct product = gson.fromJson(concat, ConcatProduct.class);
                concatProductList = product.getDetail();
            } catch (Exception e) {
                concatProductList = new ArrayList<>();
            }
        }

        if (concatProductList.size() > 0) {
            tv_concat_no_find.setVisibility(View.GONE);
        } else {
            tv_concat_no_find.setVisibility(View.VISIBLE);
        }

        showFlowLayout();
    }

    /**
     * 产品列表显示
     */
    private void showFlowLayout() {
        // Builds the chooser items from product names in list order, so each chooser position is
        // the index into concatProductList.
        contcatList = new ArrayList<>();
        contcatList.clear();

        if (concatProductList.size() > 0) {
            for (ConcatProduct.DetailBean concatProduct : concatProductList) {
                contcatList.add(concatProduct.getName());
            }
        }
        flowLayout.setList(contcatList);

        flowLayout.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String str) {

                // When an item is checked, it is added unless its ID is already selected. Once
                // five are selected, the item is unchecked again and a limit toast shows.
                if (flowLayout.getPositionCheck(position)) {
                    boolean isLegal = true;
                    for (int i = 0; i < selectConcatProductList.size(); i++) {
                        if (selectConcatProductList.get(i).getID() == concatProductList.get(position).getID()) {
                            isLegal = false;
                        }
                    }

                    if (isLegal) {
                        if (selectConcatProductList.size() < 5) {
                            selectConcatProductList.add(concatProductList.get(position));
                        } else {
                            flowLayout.setIndexItemCancle(position);
                            ToastUtils.show(R.string.notice_count);
                        }
                    } else {
                        ToastUtils.show(R.string.notice_yet);
                    }
                } else {
                    // When an item is unchecked, the selection with its ID is removed.
                    for (int i = 0; i < selectConcatProductList.size(); i++) {
                        if (selectConcatProductList.get(i).getID() == concatProductList.get(position).getID()) {
                            selectConcatProductList.remove(i);
                        }
                    }
                }
                // The chip row is redrawn after every change so it matches the selection.
                showSelectConcatProduct();
            }
        });
    }

    private void showSelectConcatProduct() {
        // Shows the first N chips, with N equal to the selection size, and hides the rest. The cap
        // of five in showFlowLayout keeps the size within these cases.
        switch (selectConcatProductList.size()) {
        case 0:
            tv_concat1.setVisibility(View.INVISIBLE);
            tv_concat2.setVisibility(View.INVISIBLE);
            tv_concat3.setVisibility(View.INVISIBLE);
            tv_concat4.setVisibility(View.INVISIBLE);
            tv_concat5.setVisibility(View.INVISIBLE);
            break;
        case 1:
            tv_concat1.setText(selectConcatProductList.get(0).getName());
            tv_concat1.setVisibility(View.VISIBLE);
            tv_concat2.setVisibility(View.INVISIBLE);
            tv_concat3.setVisibility(View.INVISIBLE);
            tv_concat4.setVisibility(View.INVISIBLE);
            tv_concat5.setVisibility(View.INVISIBLE);
            break;
        case 2:
            tv_concat1.setText(selectConcatProductList.get(0).getName());
            tv_concat1.setVisibility(View.VISIBLE);
            tv_concat2.setText(selectConcatProductList.get(1).getName());
            tv_concat2.setVisibility(View.VISIBLE);
            tv_concat3.setVisibility(View.INVISIBLE);
            tv_concat4.setVisibility(View.INVISIBLE);
            tv_concat5.setVisibility(View.INVISIBLE);
            break;
        case 3:
            tv_concat1.setText(selectConcatProductList.get(0).getName());
            tv_concat1.setVisibility(View.VISIBLE);
            tv_concat2.setText(selectConcatProductList.get(1).getName());
            tv_concat2.setVisibility(View.VISIBLE);
            tv_concat3.setText(selectConcatProductList.get(2).getName());
            tv_concat3.setVisibility(View.VISIBLE);
            tv_concat4.setVisibility(View.INVISIBLE);
            tv_concat5.setVisibility(View.INVISIBLE);
            break;
        case 4:
            tv_concat1.setText(selectConcatProductList.get(0).getName());
            tv_concat1.setVisibility(View.VISIBLE);
            tv_concat2.setText(selectConcatProductList.get(1).getName());
            tv_concat2.setVisibility(View.VISIBLE);
            tv_concat3.setText(selectConcatProductList.get(2).getName());
            tv_concat3.setVisibility(View.VISIBLE);
            tv_concat4.setText(selectConcatProductList.get(3).getName());
            tv_concat4.setVisibility(View.VISIBLE);
            tv_concat5.setVisibility(View.INVISIBLE);
            break;
        case 5:
            tv_concat1.setText(selectConcatProductList.get(0).getName());
            tv_concat1.setVisibility(View.VISIBLE);
            tv_concat2.setText(selectConcatProductList.get(1).getName());
            tv_concat2.setVisibility(View.VISIBLE);
            tv_concat3.setText(selectConcatProductList.get(2).getName());
            tv_concat3.setVisibility(View.VISIBLE);
            tv_concat4.setText(selectConcatProductList.get(3).getName());
            tv_concat4.setVisibility(View.VISIBLE);
            tv_concat5.setText(selectConcatProductList.get(4).getName());
            tv_concat5.setVisibility(View.VISIBLE);
            break;
        }
    }

    // 点击返回按钮
    public void onReturnBtnClick(View v) {
        // With photos selected, the user chooses in a dialog whether to keep a draft. Otherwise
        // the screen finishes with neneSvae still true, so onDestroy saves the draft anyway, which
        // is the case for a video share with no photos.
        if (selectedPhotos.size() > 0) {
            GetSaveDraftDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The draft is saved while the views still hold the form, before the timer stops and the
        // player is released.
        saveShareStatus();
        endTimer();
        mp.release();
        super.onDestroy();
    }

    private void saveShareStatus() {

        // The draft is stored with SaveObjectUtils, with the user id as both store name and key.
        // Storing null there removes the earlier draft.
        if (neneSvae) {
            SaveShareInfoStuats SaveShareInfoStuats = new SaveShareInfoStuats();
            SaveShareInfoStuats.setType(type);
            SaveShareInfoStuats.setRecordTime(recordTime);
            SaveShareInfoStuats.setPhotoUrl(photoUrl);
            SaveShareInfoStuats.setVideoUrl(videoUrl);
            SaveShareInfoStuats.setFrom(from);
            SaveShareInfoStuats.setDescription(etxtVideoName.getText().toString());
            SaveShareInfoStuats.setSelectedPhotos(selectedPhotos);
            // Push is saved as 1 only when Yes is checked. Any other state saves 0.
            SaveShareInfoStuats.setPunshIndustry(rg_pushselect.getCheckedRadioButtonId() == R.id.radbtnYes ? (byte) 1 : (byte) 0);
            new SaveObjectUtils(this, myUserId + "").setObject(myUserId + "", SaveShareInfoStuats);
        } else {
            new SaveObjectUtils(this, myUserId + "").setObject(myUserId + "", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first key-down event runs the return logic, so holding back does not open
            // several dialogs.
            if (event.getRepeatCount() == 0) {
                onReturnBtnClick(null);
            }
            // Returns false for every key and never calls super.onKeyDown.
            return false;
        }
        return false;
    }

    // 点击全部推送
    public void onPushAllClick(View v) {
        // Both buttons are set, so exactly one of the pair stays checked.
        if (!radbtnAll.isChecked()) {
            radbtnAll.setChecked(true);
            radbtnParts.setChecked(false);
        }
    }

    // 点击部分推送
    public void onPushPartsClick(View v) {
        if (!radbtnParts.isChecked()) {
            radbtnParts.setChecked(true);
            radbtnAll.setChecked(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etxtVideoName.getWindowToken(), 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    // 视频播放完毕
    private void playOver() {
        // The null check lets the error path and the completion listener both call this. Clearing
        // the surface field allows onVideoPlayClick to play again.
        if (videoSurface == null) {
            return;
        }
        videoSurface.setOnTouchListener(null);
        videoSurface.setVisibility(View.GONE);
        videoSurface = null;
        imgCover.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.VISIBLE);
        // The text goes back from the running clock to the total recording time.
        showRecordTime();
    }

    private void initShareEvent() {
        imgShareSinaWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each icon passes its platform's NAME. handleMessage later compares that name to
                // switch the icon on.
                share(SinaWeibo.NAME);
            }
        });

        imgShareQqZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(QZone.NAME);
            }
        });

        imgShareWeixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(WechatMoments.NAME);
            }
        });
    }

    /**
     * The httpPath argument carries the platform name. An empty description shows a tip and stops
     * before any dialog opens.
     */
    private void share(String httpPath) {
        if (TextUtils.isEmpty(etxtVideoName.getText())) {
            handler.obtainMessage(HANLDER_TIP, "请先输入描述").sendToTarget();
            return;
        }
        // The progress dialog opens before the photo check. The tip posted when no photo is
        // selected still closes it, because handleMessage cancels the dialog first.
        handler.sendEmptyMessage(HANDLER_PROGRESS);
        String path = null;
        if (type == 2) {
            path = photoUrl;
        } else {
            if (selectedPhotos.size() == 0) {
                handler.obtainMessage(HANLDER_TIP, "请选择您要分享的图片").sendToTarget();
                return;
            }
            // A photo share uses the bp copy of the first selected photo as its image.
            path = FileManager2.getBpFilePath(selectedPhotos.get(0));
        }
        // This activity is passed as the PlatformActionListener, so the result comes back through
        // onCancel, onComplete or onError.
        ShareUtil.showOnekeyshare(this, httpPath, this, etxtVideoName.getText().toString(), path, null);
    }

    @Override
    public void onCancel(Platform platform, int arg1) {
        // Code 0 matches no case; it only cancels the progress dialog.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
        // Only a second argument equal to 9 switches the icon on and shows success. Any other
        // value just closes the dialog.
        if (arg1 == 9) {
            handler.obtainMessage(HANDLER_ICON, platform.getName()).sendToTarget();
            handler.obtainMessage(HANLDER_TIP, "分享成功").sendToTarget();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Each result is posted through handler, so the toast runs on the main thread.
        if (arg2 instanceof WechatClientNotExistException) {
            handler.obtainMessage(HANLDER_TIP, "请先下载安装微信客户端").sendToTarget();
        } else {
            handler.obtainMessage(HANLDER_TIP, "分享失败").sendToTarget();
        }
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            // A single dialog is built once and reused, with the same 90000 timeout value and
            // share message each time it is shown.
            progressDialog = new MyProgressDialog(this, 90000, getString(R.string.share_timeout_error), getString(R.string.progress_tip), getString(R.string.progress_share));
        } else {
            progressDialog.setTimeout(90000);
            progressDialog.setMessage(getString(R.string.progress_share));
        }
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void sendGetListClassify() {
        Intent intent = new Intent(Consts.Action.SERVICE);
        // Broadcast to the service action with command 1627. The reply comes back under
        // LIST_CLASSIFICATION.
        intent.putExtra("command", 1627);
        sendBroadcast(intent);
    }

    private void getClassify(String result) {
        if (TextUtils.isEmpty(result)) {
            detail = new ArrayList<Classification.DetailBean>();
        } else {
            Gson gson = new Gson();
            try {
                Classification classification = gson.fromJson(result, Classification.class);
                // On a parsed reply, push is switched on when a bind id exists and pushIndustry is
                // 1. That check runs onCheckedChanged, which builds the spinners from the new
                // detail.
                detail = classification.getDetail();
                if (!StringUtils.isEmpty(Config.BindId.getBindId(VideoShareActivity.this)) && pushIndustry == 1) {
                    rg_pushselect.check(R.id.radbtnYes);
                }
            } catch (Exception e) {
                // Any parse exception, or an empty reply, leaves an empty classification list.
                detail = new ArrayList<Classification.DetailBean>();
            }
        }

    }

    // 显示信息推送类目列表
    private void showSpinner() {
        // bindInfos is normally filled in onResume. It is loaded here only if that has not
        // happened.
        if (bindInfos == null) {
            bindInfos = new BindInfoDataProvider(VideoShareActivity.this).list();
        }

        data_list = new ArrayList<String>();
        // 适配器
        if (detail != null && detail.size() != 0) {
            data_list.clear();
            for (Classification.DetailBean detailBean : detail) {
                data_list.add(detailBean.getName());
            }
        }

        data_list1 = new ArrayList<String>();
        if (bindInfos != null && bindInfos.size() != 0) {
            data_list1.clear();
            for (BindInfo bindInfo : bindInfos) {
                data_list1.add(bindInfo.getUserName());
            }
        }
        // The classification spinner first shows one placeholder. On the first touch it is swapped
        // for the real names, so its positions then match indexes in detail.
        List<String> data_list3 = new ArrayList<String>();
        data_list3.add("请选择");

        arr_adapter = new ArrayAdapter<String>(VideoShareActivity.this, android.R.layout.simple_spinner_item, data_list3);
        arr_adapter.setDropDownViewResource(R.layout.drop_down_item);
        arr_adapter1 = new ArrayAdapter<String>(VideoShareActivity.this, android.R.layout.simple_spinner_item, data_list1);
        arr_adapter1.setDropDownViewResource(R.layout.drop_down_item);
        arr_adapter2 = new ArrayAdapter<String>(VideoShareActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spingarr_normal));
        arr_adapter2.setDropDownViewResource(R.layout.drop_down_item);
        // 加载适配器
        spinner.setAdapter(arr_adapter);
        spinner_uid.setAdapter(arr_adapter1);
        spinnermessage.setAdapter(arr_adapter2);
        // Pre-selects the bound account whose uid equals the stored bind id. If several match, the
        // last one wins.
        for (int i = 0; i < bindInfos.size(); i++) {
            if (bindInfos.get(i).getUid().equals(uid)) {
                spinner_uid.setSelection(i);
            }
        }

        spinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFirstTouch) {
                    arr_adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, data_list);
                    arr_adapter.setDropDownViewResource(R.layout.drop_down_item);
                    spinner.setAdapter(arr_adapter);
                    isFirstTouch = false;
                }
                if (flag) {
                    ToastUtils.show(R.string.share_notice);
                    flag = false;
                }
                return false;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection event comes from setting the adapter and would point at the
                // placeholder, so it is skipped. Later positions index detail.
                if (isSpinnerFirst) {
                    isSpinnerFirst = false;
                } else {
                    pushClassifyId = detail.get(position).getID();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_uid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The uid must be numeric for parseInt. It becomes the account the release is
                // pushed to.
                selectuid = Integer.parseInt(bindInfos.get(position).getUid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 加载事件监听器
        spinnermessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFirstMessageTouch) {
                    // The first touch swaps the normal array for the selectable one, in the same
                    // way as the classification spinner.
                    arr_adapter2 = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, v.getContext().getResources().getStringArray(R.array.spingarr_select));
                    arr_adapter2.setDropDownViewResource(R.layout.drop_down_item);
                    spinnermessage.setAdapter(arr_adapter2);
                    isFirstMessageTouch = false;
                }
                if (flag1) {
                    ToastUtils.show(R.string.share_notice);
                    flag1 = false;
                }

                return false;
            }
        });
        spinnermessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isSpinnerMessageFirst) {
                    isSpinnerMessageFirst = false;
                } else {
                    // Position 0 maps to share category 1. A change of category clears the
                    // related-product results and the selection, since they were searched under
                    // the old category.
                    shareClassifyId = position + 1;
                    if (lastposition != position) {
                        if (concatProductList != null) {
                            concatProductList.clear();
                            showFlowLayout();
                        }
                        if (selectConcatProductList != null) {
                            selectConcatProductList.clear();
                            showSelectConcatProduct();
                        }
                        lastposition = position;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void canclePush() {
        // The listener is detached while No is checked, so onCheckedChanged does not run for this
        // change.
        rg_pushselect.setOnCheckedChangeListener(null);
        rg_pushselect.check(R.id.radbtnNo);
        rg_pushselect.setOnCheckedChangeListener(this);
    }

    public void GetSaveDraftDialog() {

        SpannableStringBuilder builder = new SpannableStringBuilder(getText(R.string.save_draft).toString());
        // "Yes" finishes with neneSvae true, and onDestroy saves the draft. "No" clears it, and
        // onDestroy removes any saved draft.
        Dialog dialog = new AlertDialog.Builder(this, 5).setTitle(R.string.progress_tip).setMessage(builder).setPositiveButton(R.string.push_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                neneSvae = true;
                finish();
            }
        }).setNegativeButton(R.string.push_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                neneSvae = false;
                finish();
            }
        }).create();
        dialog.show();
    }

    /**
     * Toggles a tag using the text in the item's ViewHolder and keeps labelList in step. More than
     * three selected tags are refused with a toast, and deselecting removes the first equal
     * string.
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShareVideoLabelAdapter.ViewHolder holder = (ShareVideoLabelAdapter.ViewHolder) view.getTag();
            String str = holder.txtLabel.getText().toString();
            if (holder.txtLabel.isSelected()) {
                holder.txtLabel.setSelected(false);
                labelList.remove(str);
            } else {
                if (labelList.size() >= 3) {
                    ToastUtils.show(R.string.video_tag_number);
                    return;
                }
                holder.txtLabel.setSelected(true);
                labelList.add(str);
            }
        }
    };
}
