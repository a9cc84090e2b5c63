/*
 * Lets the user publish a scheduled live session: a title, a start and end time, a first-level and
 * optional second-level category, and an uploaded cover image, all sent to the server in one
 * request. onCreate binds the views, registers the click listener and starts a background fetch of
 * the category tree into typeClass. onClick then drives each step: the time pickers fill
 * startLiveDate and endLiveDate, the category pickers fill the class ids, and the cover sheet goes
 * to the camera or gallery. Their results come back through onActivityResult and on to uploadImag,
 * which stores the image location and sets the uploadImage flag. releaseLive checks that every
 * step is done, in a fixed order, before addCompanyLiveForApp posts the form and closes the screen
 * on success.
 */
package com.cytelor.abm.activity.live;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garrilix.lib.utils.ToastUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.adapter.TypeClass;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.ProgressUtil;
import com.cytelor.abm.util.UploadUtil;
import com.cytelor.abm.util.UriUtils;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.widget.ActionSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity and also the single click listener for every tappable view, so onClick dispatches on
 * the view id and several flows share the fields below across callbacks that may run on network or
 * worker threads.
 */
public class ReleaseLiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions; it shares the value 1 with REQUEST_CODE_IMAGE
     * without clashing, because permission results and activity results arrive through separate
     * callbacks.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three permissions are requested together, although onClick only checks the write
     * permission to decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
    /**
     * Evaluated once when the class loads, from the external storage root at that moment.
     */
    public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Set only by the start picker after it passes its checks; the end picker is blocked until
     * this is non-null, and picking a new start clears the end.
     */
    private Date startLiveDate;
    private Date endLiveDate;
    /**
     * Category tree parsed from the ReClassList response; it stays null if the request fails or
     * the body cannot be parsed, and the first-level picker then only shows an error toast.
     */
    public TypeClass typeClass;
    /**
     * Position of the chosen first-level entry in typeClass.getDetail(); the second-level picker
     * and releaseLive both use it to reach that entry's subclasses, so it must match typeClass1id.
     */
    public int typeClass1Index;
    private int typeClass2Index;
    public String typeClass1id;
    private String typeClass2id;

    /**
     * Shared formatter, created in initView, for both the text shown in the time rows and the
     * starttime and endtime values sent to the server, so both use the same pattern.
     */
    private DateFormat format;
    @BindView(R.id.iv_add_cover)
    ImageView iv_add_cover;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_change_cover)
    TextView tv_change_cover;
    @BindView(R.id.rtset_mem)
    LinearLayout rtset_mem;
    @BindView(R.id.et_live_name)
    EditText et_live_name;
    @BindView(R.id.tv_start_live_time)
    TextView tv_start_live_time;
    @BindView(R.id.ll_start_live_time)
    LinearLayout ll_start_live_time;
    @BindView(R.id.ll_end_live_time)
    LinearLayout ll_end_live_time;
    @BindView(R.id.tv_end_live_time)
    TextView tv_end_live_time;

    @BindView(R.id.tv_type_class1)
    TextView tv_type_class1;
    @BindView(R.id.tv_type_class2)
    TextView tv_type_class2;
    @BindView(R.id.ll_type_class1)
    LinearLayout ll_type_class1;
    @BindView(R.id.ll_type_class2)
    LinearLayout ll_type_class2;
    @BindView(R.id.rl_type_class2)
    RelativeLayout rl_type_class2;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_submit)
    TextView tv_submit;

    private String uploadedMediaId = "";
    /**
     * First comma-separated field of a successful upload result; sent as imageFile when
     * publishing.
     */
    private String imgHeadurl;
    /**
     * Second semicolon-separated piece of the third comma-separated field of the upload result;
     * sent as imageDomain.
     */
    private String imgHeadDomain;
    private String imgpath;



    private int success;
    /**
     * True only after the last cover upload reported res == 0; a failed or throwing upload resets
     * it, and releaseLive refuses to publish while it is false.
     */
    private boolean uploadImage = false;
    private String submittype = "";
    private boolean isDraft = false;
    private boolean isUploading = false;//是否正在上传中
    private int contentID = 0;
    private int classID = 0;
    private static final int PHOTO_CAMERA = 0;
    /**
     * Fixed capture target for the camera; takeImage passes this file as the output location and
     * onActivityResult uploads from the same path, so each new photo overwrites the previous one.
     */
    private final String IMAGE_NAME = FileManager.TMP_PATH + File.separator + "takephoto.jpg";
    private static final int REQUEST_CODE_IMAGE = 1;//请求码常量
    private static final int REQUEST_CODE_CAMERA = 2;//请求码常量
    /**
     * Guard against double submission: set before the publish request and cleared in both network
     * callbacks, so taps on submit while a request is in flight are ignored.
     */
    private boolean isReleaseAndStartLive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_live);
        // Binding must come before initView and attachListener, because both touch the @BindView
        // fields, which are null until bound.
        ButterKnife.bind(this);
        initView();
        attachListener();
    }

    /**
     * Routes every tappable view to this activity's onClick, which tells them apart by view id.
     */
    protected void attachListener() {
        iv_add_cover.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        rtset_mem.setOnClickListener(this);
        tv_change_cover.setOnClickListener(this);
        ll_start_live_time.setOnClickListener(this);
        ll_end_live_time.setOnClickListener(this);
        ll_type_class1.setOnClickListener(this);
        ll_type_class2.setOnClickListener(this);
    }

    /**
     * Sets up the date format, the title length limit and the initial visibility of the
     * second-level category row, then starts loading the categories.
     */
    protected void initView() {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        et_live_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(25)}); //最大输入长度为25
        // The second-level row starts hidden when the site domain contains either substring;
        // releaseLive skips the second-level requirement for the same substrings, so the two
        // checks must stay in step.
        if (Consts.site_Domain.contains("gkzhan") || Consts.site_Domain.contains("afzhan")){
            rl_type_class2.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            rl_type_class2.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        // Asynchronous; typeClass stays null until the response arrives, so the category picker
        // can still report an error if it is tapped too early.
        reClassList();
    }

    /**
     * Posts a form with an empty table name to the ReClassList endpoint and stores the parsed tree
     * in typeClass; errors are ignored, leaving typeClass null.
     */
    private void reClassList() {
        Map<String, String> paramsmap = new LinkedHashMap<String, String>();
        paramsmap.put("tablename", "");
        String content = HttpParamUtils.paramFormat(paramsmap);
        OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + "ReClassList")
                .content(content)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body leaves typeClass untouched, and a later charAt-style
                        // substring on it would fail, so it is dropped here.
                        if (response.length() == 0) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            // The first and last characters of the body are removed before
                            // parsing, e.g. a 10-character body is parsed from indices 1 to 8; a
                            // parse failure is caught and only logged, leaving typeClass as it
                            // was.
                            typeClass = gson.fromJson(response.substring(1, response.length() - 1), TypeClass.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    //选择照片后返回
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code set by takeImage or localImage; anything other than
        // RESULT_OK, such as the user cancelling, starts no upload.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA://拍照后返回的图片

                if (resultCode == RESULT_OK) {
                    // The camera writes to the file passed as EXTRA_OUTPUT, so the image is read
                    // from IMAGE_NAME rather than from the returned intent.
                    uploadImag(IMAGE_NAME);
                }
                break;
            case REQUEST_CODE_IMAGE://选择本地已经存在的图片返回
                if (resultCode == RESULT_OK) {
                    //从相册返回的数据
                    Uri uri = data.getData();

                    // A gallery URI is resolved to a file path because uploadImag needs a file; on
                    // SDK 19 and later UriUtils handles it, below that the MediaStore DATA column
                    // is read from the first row.
                    String path = null;
                    //判断手机系统版本号
                    if (Build.VERSION.SDK_INT >= 19) {
                        //4.4及以上系统使用这个方法处理图片
                        path = UriUtils.getPath(this, uri);

                    } else {
                        //4.4以下系统使用这个方法处理图片
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        // The cursor may be null or empty, and in both cases path stays null; the
                        // cursor is closed whenever it is non-null.
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // No upload is attempted when no file path could be resolved, so uploadImage
                    // keeps its previous value.
                    if (!TextUtils.isEmpty(path)) {
                        uploadImag(path);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both calendars start at the current time and each case moves them to set the bounds of
        // its picker.
        int i = v.getId();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Only the write permission is checked here, and only the cover cases use the result.
        int permission = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        switch (i) {
            case R.id.iv_add_cover:
            case R.id.tv_change_cover:
                // Without permission the request dialog is shown and the action sheet is not; the
                // user has to tap the cover again after granting it.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }else {
                    new ActionSheetDialog(ReleaseLiveActivity.this).builder()
                            .setTitle("上传封面")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grav,R.drawable.icon_camera,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            takeImage();
                                        }
                                    }).addSheetItem("从本地上传照片", ActionSheetDialog.SheetItemColor.Grav,R.drawable.icon_cloud,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    localImage();
                                }
                            }).show();
                }
                break;
            // The back row simply closes the screen and discards any entered data.
            case R.id.rtset_mem:
                finish();
                break;
            case R.id.ll_start_live_time:
                // The start picker allows from five minutes from now up to one month from now, and
                // opens at the earliest allowed time.
                end.add(Calendar.MONTH, 1);
                start.add(Calendar.MINUTE, 5);
                TimePickerView pvStartTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The picker range starts five minutes ahead, but this check also rejects
                        // times already in the past when the dialog stayed open long enough for
                        // them to pass.
                        if (date.getTime() < (new Date().getTime())) {
                            ToastUtils.show("直播开始时间不能小于当前时间");
                        } else {
                            // The end picker's range depends on the start, so any end chosen
                            // earlier is cleared and its label reset whenever a new start is
                            // accepted.
                            if (endLiveDate != null) {
                                endLiveDate = null;
                                tv_end_live_time.setText(R.string.choose_nothing);
                            }
                            tv_start_live_time.setText(getTime(date));
                            startLiveDate = date;
                        }
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})//年月日时分秒 的显示与否，不设置则默认全部显示
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleSize(18)//标题文字大小
                        .setContentTextSize(15)
                        .setTitleText("直播开始时间")//标题文字
                        .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                        .setTitleColor(Color.BLACK)//标题文字颜色
                        .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                        .setCancelColor(Color.BLUE)//取消按钮文字颜色
                        .setTitleBgColor(0xFFFFFFFF)//标题背景颜色 Night mode
                        .setBgColor(0xFFEEEEEE)
                        .setDate(start)
                        .setRangDate(start, end)//起始终止年月日设定
                        .setLabel("年", "月", "日", "时", "分", "")//默认设置为年月日时分秒
                        .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .isDialog(true)//是否显示为对话框样式
                        .build();
                pvStartTime.show();
                break;
            case R.id.ll_end_live_time:
                // The end can only be picked once a start exists; otherwise a toast asks for the
                // start time first.
                if (startLiveDate != null) {
                    // The end range runs from start plus 30 minutes to start plus 8 hours and
                    // opens at the minimum; e.g. a 20:00 start offers 20:30 to 04:00 the next day.
                    start.setTime(startLiveDate);
                    start.add(Calendar.MINUTE, 30);
                    end.setTime(startLiveDate);
                    end.add(Calendar.HOUR, 8);
                    TimePickerView pvEndTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // Checks run in order: the end must not be in the past, must not be
                            // before the start, and the gap must be within the allowed duration;
                            // only the first failing check is reported.
                            if (date.getTime() < (new Date().getTime())) {
                                ToastUtils.show("直播结束时间不能小于当前时间");
                            } else if (startLiveDate != null && date.getTime() < startLiveDate.getTime()) {
                                ToastUtils.show("直播结束时间不能小于直播开始时间");
                            } else if (startLiveDate != null && ((date.getTime() - startLiveDate.getTime()) < 1800000 || (date.getTime() - startLiveDate.getTime()) > 28800000)) {
                                ToastUtils.show("直播时长应该在0.5-8小时之间");
                            } else {
                                tv_end_live_time.setText(getTime(date));
                                endLiveDate = date;
                            }
                        }
                    }).setType(new boolean[]{true, true, true, true, true, false})//年月日时分秒 的显示与否，不设置则默认全部显示
                            .setCancelText("取消")
                            .setSubmitText("确定")
                            .setTitleSize(18)//标题文字大小
                            .setContentTextSize(15)
                            .setTitleText("直播结束时间")//标题文字
                            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                            .setTitleColor(Color.BLACK)//标题文字颜色
                            .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                            .setCancelColor(Color.BLUE)//取消按钮文字颜色
                            .setTitleBgColor(0xFFFFFFFF)//标题背景颜色 Night mode
                            .setBgColor(0xFFEEEEEE)
                            .setDate(start)
                            .setRangDate(start, end)//起始终止年月日设定
                            .setLabel("年", "月", "日", "时", "分", "")//默认设置为年月日时分秒
                            .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                            .isDialog(true)//是否显示为对话框样式
                            .build();
                    pvEndTime.show();
                } else {
                    ToastUtils.show("请先选择直播开始时间！");
                }
                break;
            case R.id.ll_type_class1:
                // The picker cannot be built without the category tree, so a missing or failed
                // fetch ends at an error toast.
                if (typeClass == null) {
                    ToastUtils.show("获取分类数据错误");
                } else {
                    //选项选择器
                    OptionsPickerView pvClass1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (!TextUtils.equals(typeClass.getDetail().get(options1).getID(), typeClass1id)) {
                                typeClass2id = null;
                                tv_type_class2.setText(R.string.choose_nothing);
                            }
                            // The index and id are stored together so later lookups through
                            // typeClass1Index reach the entry whose id is typeClass1id.
                            typeClass1Index = options1;
                            typeClass1id = typeClass.getDetail().get(options1).getID();
                            tv_type_class1.setText(typeClass.getDetail().get(options1).getName());
                            // The second-level row is shown or hidden from the chosen entry's
                            // subclasses, whatever the domain rule in initView. typeClass2id is
                            // cleared above when the first-level entry changes.
                            if (typeClass.getDetail().get(options1).getSecondClass() == null || typeClass.getDetail().get(options1).getSecondClass().size() == 0) {
                                rl_type_class2.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            }else {
                                rl_type_class2.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                            }
                        }
                    }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                        @Override
                        public void onOptionsSelectChanged(int options1, int options2, int options3) {
                            String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;

                        }
                    })
                            .setSubmitText("确定")//确定按钮文字
                            .setCancelText("取消")//取消按钮文字
                            .setTitleText("分类选择")//标题
                            .setSubCalSize(18)//确定和取消文字大小
                            .setTitleSize(20)//标题文字大小
                            .setTitleColor(Color.BLACK)//标题文字颜色
                            .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                            .setCancelColor(Color.BLUE)//取消按钮文字颜色
                            .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                            .setBgColor(0xFFEEEEEE)//滚轮背景颜色 Night mode
                            .setContentTextSize(20)//设置滚轮文字大小
                            .isCenterLabel(true)
                            .setCyclic(false, false, false)//循环与否
                            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                            .isDialog(true)//是否显示为对话框样式
                            .setSelectOptions(typeClass.getDetail().size()/2)  //设置默认选中项
                            .build();
                    // The detail list is the only wheel, so options2 and options3 in the callback
                    // carry no selection; the default position is the middle item, e.g. index 3 of
                    // 7 entries.
                    pvClass1.setPicker(typeClass.getDetail(), null, null);//一级分类选择器
                    pvClass1.show();
                }
                break;
            case R.id.ll_type_class2:
                // The second-level list comes from the first-level entry at typeClass1Index, so a
                // first-level choice is required before it can open.
                if (TextUtils.isEmpty(typeClass1id)) {
                    ToastUtils.show("请先选择一级分类");
                } else {
                    //选项选择器
                    OptionsPickerView pvClass2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            typeClass2Index = options1;
                            // Reads the subclass at the chosen position of the current first-level
                            // entry, and stores its id and name.
                            typeClass2id = typeClass.getDetail().get(typeClass1Index).getSecondClass().get(typeClass2Index).getID();
                            tv_type_class2.setText(typeClass.getDetail().get(typeClass1Index).getSecondClass().get(typeClass2Index).getName());
                        }
                    }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                        @Override
                        public void onOptionsSelectChanged(int options1, int options2, int options3) {
                            String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                        }
                    })
                            .setSubmitText("确定")//确定按钮文字
                            .setCancelText("取消")//取消按钮文字
                            .setTitleText("分类选择")//标题
                            .setSubCalSize(18)//确定和取消文字大小
                            .setTitleSize(20)//标题文字大小
                            .setTitleColor(Color.BLACK)//标题文字颜色
                            .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                            .setCancelColor(Color.BLUE)//取消按钮文字颜色
                            .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                            .setBgColor(0xFFEEEEEE)//滚轮背景颜色 Night mode
                            .setContentTextSize(20)//设置滚轮文字大小
                            .isCenterLabel(true)
                            .setCyclic(false, false, false)//循环与否
                            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                            .isDialog(true)//是否显示为对话框样式
                            .setSelectOptions(typeClass.getDetail().get(typeClass1Index).getSecondClass().size()/2)  //设置默认选中项
                            .build();

                    // The wheel lists the current first-level entry's subclasses and opens on the
                    // middle one, e.g. index 2 of 5.
                    pvClass2.setPicker(typeClass.getDetail().get(typeClass1Index).getSecondClass(), null, null);//二级分类选择器
                    pvClass2.show();
                }
                break;
            case R.id.tv_submit:
                // Ignored while a publish request is in flight.
                if (!isReleaseAndStartLive) {
                    releaseLive();
                }
                break;

        }
    }

    /**
     * Checks each required part in a fixed order and shows a toast for the first one missing; only
     * when all pass does it show the progress dialog and send the request.
     */
    private void releaseLive() {
        if (TextUtils.isEmpty(et_live_name.getText().toString().trim())) {
            ToastUtils.show("直播标题不能为空！");
        } else if (TextUtils.isEmpty(typeClass1id)) {
            ToastUtils.show("请选择直播一级分类！");
        } else if (TextUtils.isEmpty(typeClass2id) && typeClass != null && typeClass.getDetail().get(typeClass1Index).getSecondClass() != null && typeClass.getDetail().get(typeClass1Index).getSecondClass().size() > 0 && !Consts.site_Domain.contains("gkzhan") && !Consts.site_Domain.contains("afzhan")) {
            ToastUtils.show("请选择直播二级分类！");
        } else if (startLiveDate == null) {
            ToastUtils.show("请选择直播开始时间！");
        } else if (endLiveDate == null) {
            ToastUtils.show("请选择直播结束时间！");
        } else if (!uploadImage) {
            ToastUtils.show("请上传直播封面！");
        } else {
            // The progress dialog shown here is dismissed in every response path of
            // addCompanyLiveForApp and again in onDestroy.
            ProgressUtil.show(ReleaseLiveActivity.this, "发布直播中，请耐心等待几秒钟~~");
            addCompanyLiveForApp();
        }
    }

    private void addCompanyLiveForApp() {
        // Set before building the request so a second tap on submit is ignored while this call is
        // pending.
        isReleaseAndStartLive = true;
        Map<String, String> paramsmap = new LinkedHashMap<String, String>();
        paramsmap.put("title", et_live_name.getText().toString().trim());
        paramsmap.put("imageFile", imgHeadurl);
        paramsmap.put("imageDomain", imgHeadDomain);
        // The server receives one category id: the second-level id when set, otherwise the
        // first-level id.
        paramsmap.put("chids", TextUtils.isEmpty(typeClass2id) ? typeClass1id : typeClass2id);
        paramsmap.put("starttime", getTime(startLiveDate));
        paramsmap.put("endtime", getTime(endLiveDate));

        String content = HttpParamUtils.paramFormat(paramsmap);
        OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + "AddCompanyLiveForApp")
                .content(content)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Clearing the guard lets the user retry; the progress dismissal is posted
                        // to the UI thread because the dialog is a view and the callback thread is
                        // not guaranteed to be the UI thread.
                        isReleaseAndStartLive = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressUtil.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response) {
                        // The guard is cleared as soon as any response arrives, before the body is
                        // checked, so every outcome below allows a retry.
                        isReleaseAndStartLive = false;
                        if (response.length() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressUtil.dismiss();
                                }
                            });
                            return;
                        }
                        // Like the category response, the body is parsed after removing its first
                        // and last characters.
                        String sb = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObjectM = new JSONObject(sb);
                            JSONArray detailArray = jsonObjectM.getJSONArray("Detail");
                            // The result is read from the first element of the Detail array; a
                            // missing Success key counts as a failure, and a missing or empty
                            // array throws into the catch below.
                            if (detailArray.getJSONObject(0).has("Success")) {
                                int success = detailArray.getJSONObject(0).getInt("Success");
                                // Any Success value of zero or more counts as published: the
                                // screen closes after the dialog dismissal is posted.
                                if (success >= 0) {
                                    ToastUtils.show("发布直播成功");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressUtil.dismiss();
                                        }
                                    });
                                    finish();
                                }
                                else if (success == -2005) {
                                    // This code gets its own message asking for a different title;
                                    // every other negative value gets the generic failure toast.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressUtil.dismiss();
                                        }
                                    });
                                    ToastUtils.show("已在相同直播标题，发布直播失败，请修改直播标题");
                                }
                                else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressUtil.dismiss();
                                        }
                                    });
                                    ToastUtils.show("发布直播失败");
                                }
                            }
                            else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressUtil.dismiss();
                                    }
                                });
                                ToastUtils.show("发布直播失败");
                            }
                        } catch (Exception e) {
                            // Any parse error, such as a body that is not a JSON object after
                            // trimming, is reported as a plain publish failure.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressUtil.dismiss();
                                }
                            });
                            ToastUtils.show("发布直播失败");
                        }
                    }
                });
    }

    //	时间转成字符串
    private String getTime(Date date) {
        // Formats with the pattern set in initView, so it must not be called before initView has
        // run.
        return format.format(date);
    }


    @Override
    protected void onDestroy() {
        // Closes any progress dialog still showing from an upload or publish that had not finished
        // when the screen is destroyed.
        ProgressUtil.dismiss();
        super.onDestroy();
    }

    //打开系统相册图片
    private void localImage() {
        // The gallery pick returns a content URI in the result data, which onActivityResult turns
        // into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    // 调用照相机拍照
    private void takeImage() {
        // Capture is offered only when external storage is mounted, since the output file lives
        // under FileManager.TMP_PATH.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent();

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
            String path = FileManager.TMP_PATH;
            File dirFile = new File(path);
            // The temporary directory is created if needed so the camera app can write to
            // IMAGE_NAME; the mkdirs result is not checked.
            if(!dirFile.exists()){
                //noinspection ResultOfMethodCallIgnored
                dirFile.mkdirs(); // mkdirs创建多层文件的文件夹
            }
            File imgFile = new File(IMAGE_NAME);
            Uri fileUri;
            // From SDK 24 a file URI cannot be handed to another app, so a FileProvider content
            // URI is used along with a read grant; older versions pass the file URI directly.
            if(Build.VERSION.SDK_INT >= 24){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                fileUri = FileProvider.getUriForFile(this,"com.cytelor.ybzhan.fileprovider", imgFile);
            }else{
                fileUri = Uri.fromFile(imgFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.putExtra("android.intent.extra.screenOrientation", "android.intent.extra.screenOrientation");

            startActivityForResult(intent, REQUEST_CODE_CAMERA);

        } else {
            ToastUtils.show("请确认已经插入SD卡");
        }
    }

    /**
     * Uploads the file at path on a new background thread; every UI change, including the progress
     * dialog, the toasts and the cover preview, is posted with runOnUiThread, and the outcome is
     * written to uploadImage, imgHeadurl and imgHeadDomain for releaseLive and
     * addCompanyLiveForApp.
     */
    private void uploadImag(final String path) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    UploadUtil fileUtil = new UploadUtil() {

                        @Override
                        protected void result(int res, String msg) {
                            // On res == 0 the message is split on commas and the third part on
                            // semicolons; e.g. a message "A,B,C;D" gives imgHeadurl "A" and
                            // imgHeadDomain "D".
                            if (res == 0) {
                                uploadImage = true;
                                String[] imgmsg = msg.split(",");
                                imgHeadurl = imgmsg[0];
                                String[] imgDomain = imgmsg[2].split(";");
                                imgHeadDomain = imgDomain[1];

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressUtil.dismiss();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(getString(R.string.upload_coversuccess));
                                        iv_add_cover.setVisibility(View.GONE);
                                        iv_cover.setVisibility(View.VISIBLE);
                                        tv_change_cover.setVisibility(View.VISIBLE);
                                        Glide.with(ReleaseLiveActivity.this)
                                                .load(path)
                                                .into(iv_cover);
                                    }
                                });
                            }
                            else if (res == 1) {//上传失败
                                // A failed upload clears the flag, so a cover shown from an
                                // earlier upload no longer counts as uploaded until a new upload
                                // succeeds.
                                uploadImage = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressUtil.dismiss();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(getString(R.string.upload_covererror));
                                    }
                                });

                            }
                        }
                    };
                    // The progress dialog is posted before uploadFile starts, and each result
                    // branch above posts its dismissal.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressUtil.show(ReleaseLiveActivity.this, "封面上传中,请稍等…");
                        }
                    });
                    // Success and failure are reported through the result override; any exception
                    // thrown here goes to the catch below instead.
                    fileUtil.uploadFile(new File(path), Consts.FILE_UPLOAD_URL);
                } catch (Exception e) {
                    // Treated like a failed upload: the flag is cleared, the dialog dismissed and
                    // the error toast shown.
                    uploadImage = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressUtil.dismiss();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getString(R.string.upload_covererror));
                        }
                    });
                }
            }
        }).start();
    }
}
