/*
 * Shows one picture inside a large pannable container so the user can drag it, pinch-zoom it,
 * rotate it and, when allowed, run image filters on it before confirming or saving. onCreate reads
 * the intent extras, sizes the views, builds the filter strip and shows a loading dialog. It then
 * loads the picture either from a local file or content URI, which is copied under an MD5-derived
 * name, or from a URL through ImageLoader, whose callback posts to the handler to refresh once the
 * bitmap arrives. picWidth/picHeight hold the displayed size and are shared by ZoomView drawing,
 * the zoom steps and the drag limits. Filter picks run in AsyncTasks that write mPreparedBitmap,
 * and applyFilter ignores new picks while mBlocking is set.
 */
package com.cytelor.abm.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.filters.Filter;
import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.filters.GlobalFilter;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.PartialFilter;
import cn.garrilix.lib.filters.detection.FaceDetectionStatus;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;
import cn.garrilix.lib.filters.onekey.CameraSelf2;
import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.codec.DigestUtils;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.DensityUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 图像编辑器
 */
public class PictureHandleActivity extends BaseActivity {

	/**
	 * Values of the "entry" intent extra; initPreview picks the load path and the button's role
	 * from them, and any other value finishes the activity.
	 */
	public static final int ENTRY_FROM_PICTRUE_SELECTOR = 1;
	public static final int ENTRY_FROM_CHAT = 2;

	/**
	 * Side in pixels of the square root layout and image container, far larger than the screen so
	 * the picture can be moved and enlarged inside it; delayLayout centres it on the screen, e.g.
	 * on a 1080x1920 screen its left edge sits at (1080-5000)/2 = -1960.
	 */
	private final int CONTAINER_SIZE = 5000;
	/**
	 * onZoomOut stops once the new width divided by the original width, in integer division,
	 * reaches this value.
	 */
	private final int ZOOM_OUT_TIMES = 5;
	/**
	 * The two factors are reciprocals, so one step out followed by one step in returns to the same
	 * size apart from int truncation.
	 */
	private final float ZOOM_OUT_SCALE = 1.25f;
	private final float ZOOM_IN_SCALE = 0.8f;
	/**
	 * onZoomIn keeps the old size when either the new width or the new height would be 40 px or
	 * less.
	 */
	private static final int MIN_WIDTH = 40;
	/**
	 * FILTER, FILTER_TAG and FILTER_NAME are parallel by index; the adapter counts FILTER and the
	 * click handler indexes FILTER_TAG, so all three must keep the same length (23).
	 */
	private static int[] FILTER = { R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3, R.drawable.filter_4,
			R.drawable.filter_5, R.drawable.filter_6, R.drawable.filter_7, R.drawable.filter_8, R.drawable.filter_9, R.drawable.filter_10,
			R.drawable.filter_11, R.drawable.filter_12, R.drawable.filter_13, R.drawable.filter_14, R.drawable.filter_15, R.drawable.filter_16,
			R.drawable.filter_17, R.drawable.filter_18, R.drawable.filter_19, R.drawable.filter_20, R.drawable.filter_21, R.drawable.filter_22 };

	/**
	 * Tag applied when the thumbnail at the same index is clicked; index 0 is the empty tag, which
	 * shows the unfiltered bitmap, and entries 1 to 22 all appear in ONE_KEY_LIVE_LABELS, so every
	 * other strip choice takes the one-key path in applyFilter.
	 */
	private static String[] FILTER_TAG = { "", "clfugu", "ctianmei", "clvivid", "cllomo", "clrixi", "clweimei", "justsmooth", "cmeibai",
			"cmenghuan", "cqingxin", "clrise", "clwalden", "clhefe", "clfuguscenery", "cllomoscenery", "cqiuse", "clfood1", "clfood2",
			"clfood3", "clfood4", "clfood5", "clfood6" };

	private static String[] FILTER_NAME = { "原图", "复古", "甜蜜", "暮色", "神秘", "森女", "女神", "柔肤", "嫩白", "梦幻", "清新", "流年", "沉静", "午后",
			"复古", "Lomo", "秋色", "鲜美", "热情", "冷酒", "咖啡", "下午茶", "大餐" };

	/**
	 * setupFilters and applyFilter search these tables in a fixed order to decide which filter
	 * family a tag belongs to; stringInArray matches exactly and case-sensitively.
	 */
	private static final String[] ONE_KEY_LABELS = { "whitebalance", "usm", "fliphorizontal", "flipvertical", "rotateclockwise",
			"rotatecounter", "black_eye", "liu_nian", "hei_bai", "dianapath", "hui_yi", "lomopath", "lou_guang", "louguang2", "shi_guang",
			"qiu_se", "lv_ye_xian_zong", "lan_diao", "shen_lan", "meng_huan", "chuan_yue", "hdr", "fu_gu", "ni_hong", "zheng_pian",
			"qing_xin", "xian_huo", "dan_se_zi", "su_miao", "ri_zhao", "tang_shui_pian", "xuan_guang", "piao_xue", "fan_huang", "lomo",
			"wei_mei", "mei_bai", "fen_nen", "ke_ren", "zi_ran" };

	private static final String[] ONE_KEY_LIVE_LABELS = { "clfugu", "ctianmei", "clvivid", "cllomo", "clrixi", "clweimei", "justsmooth",
			"cmeibai", "cmenghuan", "cqingxin", "clrise", "clwalden", "clhefe", "clfuguscenery", "cllomoscenery", "cqiuse", "clfood1",
			"clfood2", "clfood3", "clfood4", "clfood5", "clfood6" };

	/**
	 * Tags in this table are created, set up and applied in one background task by
	 * setupGlobalFilter at a fixed strength of 50.
	 */
	private static final String[] GLOBAL_LABELS = { "smoothskin", "eyeenlargeauto", "brightness", "contrast", "saturation", "betterskin", "sharpen" };
	private static final String[] REALSIZE_LABELS = { "rsclfood1", "rsclenhance" };
	/**
	 * Tags here only get a prepared copy and a toast asking the user to pick one or two points on
	 * the picture.
	 */
	private static final String[] PARTIAL_LABELS = { "thin", "eyeenlarge", "whelkremove", "blackeyeremove", "redeyeremove", "crop", "backgroundblur" };
	private static final String[] AUTOBEAUTIFY_LABELS = { "0", "1", "2", "3", "4", "5" };

	/**
	 * Six rows of four values; applyBeautifyFilter passes row 0 to CameraSelf2.applyBeautify.
	 */
	private static final int[][] BEAUTIFY_DEGREE = { 
		{ 0, 0, 0, 0 }, 
		{ 20, 20, 30, -12 }, 
		{ 25, 25, 40, -5 }, 
		{ 35, 35, 50, 2 }, 
		{ 50, 50, 60, 13 }, 
		{ 70, 70, 70, 20 } };
	
	/**
	 * Loading dialog created in onCreate with a 30 s value and a failure message; it is cancelled
	 * on load success, on load failure and in onDestroy.
	 */
	private MyProgressDialog progressDialog;;
	/**
	 * Starts true; cleared by pictureLoadFailure and by loadNetPicture when no bitmap is returned
	 * at once, and set again by refreshPictue. It gates the container re-layout in onPostResume
	 * and the early dialog close in onCreate.
	 */
	private boolean isPictureLoadSuccess = true;
	private FileManager fileManager = FileManager.getInstance();

	/* 控件 */
	private RelativeLayout layoutImgContainer, layoutRoot, layoutHead;
	private ZoomView zoomView;
	private Button btnSaveOrEnsure;

	/* 屏幕宽 */
	private int screenWidth;
	/* 屏幕高 */
	private int screenHeight;
	/* 图片的宽 */
	private int picWidth;
	/* 图片的高 */
	private int picHeight;
	/* 原始图片的宽 */
	private int originalWidth;
	/* 原始图片的高 */
	private int originalHeight;
	/* 图片选择器传过来的图片路径 */
	private String picturePath;
	/* 聊天时得到的图片url */
	private String pictureUrl;
	/* 进入PictureHandle逻辑的入口，由上个Activity传过来 */
	private int entryFrom;
	/* 图片是否来自本地 */
	private boolean isLocalImage;
	/* 用户id */
	private int userId;
	/**
	 * Rotation read from the picture file by AndroidUtil.readPictureDegree and handed to
	 * FileManager.savePicture when the local copy is made.
	 */
	private int pictrueDegree;

	/** 处理过的图片，在handler msg中绑定，用于输出最终的图片 */
	private Bitmap mOriginalBitmap;
	/**
	 * Output of the last filter, kept apart from mOriginalBitmap so that picking the empty tag can
	 * show the original again; both bitmaps are recycled in onDestroy.
	 */
	private Bitmap mPreparedBitmap;
	/**
	 * Grows by 90 on each rotate click with no wrap-around; it only changes how ZoomView draws,
	 * not the bounds used for dragging.
	 */
	private float rotateDegre;
	
	/**
	 * Whether the filter strip is shown; read from the "flag" extra but forced false when entered
	 * from the picture selector.
	 */
	private boolean showFilter;
	private GridView mFilterList;
	private ProgressDialog mFilterProgressDialog;
	private Filter mFilter;
	/**
	 * Set true in each filter task's onPreExecute and false in its onPostExecute.
	 */
	private boolean mBlocking;
	/**
	 * Value returned by each applyBeautify call, passed back into the next one.
	 */
	private FaceDetectionStatus mFaceDetectionStatus;

	private final String filterProcess = "正在处理中……";
	
	/**
	 * Re-centres the image container after every resume, but only while the picture counts as
	 * loaded.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();

		if (isPictureLoadSuccess) {
			resetLayoutContainer();
		}
	}

	private void resetLayoutContainer() {
		// Runs delayLayout 700 ms later through the activity's handler; both onPostResume and
		// refreshPictue go through here.
		handler.postDelayed(delayLayout, 700);
	}

	Runnable delayLayout = new Runnable() {
		@Override
		public void run() {
			// Centre of the CONTAINER_SIZE square matches the screen centre, e.g. a 1080x1920
			// screen gives (-1960, -1540, 3040, 3460).
			layoutImgContainer.layout((screenWidth - CONTAINER_SIZE) / 2, (screenHeight - CONTAINER_SIZE) / 2, (screenWidth + CONTAINER_SIZE) / 2, (screenHeight + CONTAINER_SIZE) / 2);
		}
	};
	
	/**
	 * Posted 500 ms after onCreate; once filter_container has been measured, its top margin is
	 * reset so its bottom meets the bottom of the visible window. The status bar height comes from
	 * the top of the visible display frame.
	 */
	Runnable delayFilter = new Runnable() {
		@Override
		public void run() {
			
			if (!showFilter)
				return;
			
			Rect frame = new Rect();
	        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	        int statusBarHeight = frame.top;     
	        
	        View view = findViewById(R.id.filter_container);
	        int height = view.getMeasuredHeight();
	        
	        // Before the first measure the height is 0, and the estimated margin from
	        // initViewLocation stays.
	        if (height > 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				layoutParams.setMargins(0, screenHeight - height - statusBarHeight, 0, 0);
				view.setLayoutParams(layoutParams);
				
				int len = getResources().getDrawable(R.drawable.zoom_is).getIntrinsicHeight();
	        }
		}
	};

	/**
	 * Receives the message that the ImageLoader callback sends when the network picture arrives.
	 */
	private Handler handler = new MHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so a pending message does not keep a
	 * finished activity alive.
	 */
	private static class MHandler extends Handler {

		WeakReference<PictureHandleActivity> outerClass;

		MHandler(PictureHandleActivity activity) {
			outerClass = new WeakReference<PictureHandleActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PictureHandleActivity activity = outerClass.get();
			if (activity == null) {
				return;
			}
			// Every message is treated alike: with no original bitmap it reports failure,
			// otherwise it lays out the new picture.
			if (null == activity.mOriginalBitmap) {
				activity.pictureLoadFailure();
				return;
			}
			activity.refreshPictue();
		}
	}

	/**
	 * Order matters: getExtras sets entryFrom and showFilter for initViewLocation and initPreview,
	 * findViews must come before any view is touched, and initPreview loads mOriginalBitmap before
	 * initImageView measures it. ZoomView's constructor copies picWidth/picHeight, so addImageView
	 * comes last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_handler);
		
		getExtras();
		getScreenSize();
		findViews();
		initViewLocation();
		
		initFilter();
		showProgressDialog();
		
		initPreview();
		initImageView();
		addImageView();
		
		handler.postDelayed(delayFilter, 500);

		// When the picture loads synchronously the dialog closes here; for a network picture not
		// yet returned the flag is false and the dialog stays until refreshPictue.
		if (isPictureLoadSuccess)
			pictureLoadSuccess();
	}
	
	/**
	 * A missing "entry" extra gives 0, which makes initPreview finish; userId is only read for
	 * chat entry and stays 0 otherwise, which skips the own-avatar hint in pictureLoadFailure.
	 */
	private void getExtras() {
		picturePath = getIntent().getStringExtra("picture_path");
		isLocalImage = getIntent().getBooleanExtra("picture_type", false);
		pictureUrl = getIntent().getStringExtra("picture_url");
		entryFrom = getIntent().getIntExtra("entry", 0);
		if (entryFrom == ENTRY_FROM_CHAT)
			userId = getIntent().getIntExtra("user_id", 0);

		showFilter = getIntent().getBooleanExtra("flag", false);
		if (entryFrom == ENTRY_FROM_PICTRUE_SELECTOR) {
			// 只有聊天界面添加过滤器功能
			showFilter = false;
		}
	}

	private void getScreenSize() {
		DisplayMetrics dm = AndroidUtil.getDisplayMetrics(this);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void findViews() {
		layoutImgContainer = (RelativeLayout) findViewById(R.id.imgContainer);
		layoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
		layoutHead = (RelativeLayout) findViewById(R.id.layout_head);
		btnSaveOrEnsure = (Button) findViewById(R.id.btnSave);
		mFilterList = (GridView) findViewById(R.id.filter_list);
	}
	
	private void showButton() {
		btnSaveOrEnsure.setVisibility(View.VISIBLE);
	}

	private void initViewLocation() {

		/* 顶部标题栏宽度 */
		ViewGroup.LayoutParams ps0 = layoutHead.getLayoutParams();
		ps0.width = screenWidth;
		layoutHead.setLayoutParams(ps0);

		// Root layout becomes the CONTAINER_SIZE square that the image container is centred in.
		int len = getResources().getDrawable(R.drawable.zoom_is).getIntrinsicHeight();

		if (showFilter) {
			
			// Strip height is estimated as thumbnail height + 15 sp of text + 50 px, e.g. 120 + 45
			// + 50 = 215, so the strip starts 215 px above the screen bottom until delayFilter
			// replaces this with the measured height.
			int heightSize = getResources().getDrawable(R.drawable.filter_0).getIntrinsicHeight();
			int textHeight = DensityUtil.sp2px(this, 15);
			int height = heightSize+textHeight+50;
			View view = findViewById(R.id.filter_container);
		    view.setVisibility(View.VISIBLE);
		    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		    layoutParams.width = screenWidth;
		    layoutParams.setMargins(0, screenHeight - height, 0, 0);
		    view.setLayoutParams(layoutParams);
		}

		ps0 = layoutRoot.getLayoutParams();
		ps0.width = CONTAINER_SIZE;
		ps0.height = CONTAINER_SIZE;
		layoutRoot.setLayoutParams(ps0);
	}
	
	/**
	 * Turns the GridView into a single horizontal row with one column per filter; e.g. 23
	 * thumbnails 100 px wide at 3x density give 23 * (100 + 6) + 10 = 2448 px, and a click maps
	 * the position to FILTER_TAG.
	 */
	private void initFilter() {

		int width = getResources().getDrawable(R.drawable.filter_0).getIntrinsicWidth();
		mFilterList.setColumnWidth(width);
		mFilterList.setNumColumns(FILTER.length);
		
		LinearLayout.LayoutParams mFilterListParams = (LinearLayout.LayoutParams) mFilterList.getLayoutParams();
		mFilterListParams.width = FILTER.length * (width + DensityUtil.dip2px(this, 2)) + 10;
		mFilterList.setLayoutParams(mFilterListParams);

		mFilterList.setAdapter(new FilterAdapter());
		mFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				applyFilter(FILTER_TAG[position]);
			}
		});
	}

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		progressDialog = new MyProgressDialog(this, 30 * 1000, "图片加载失败", "提示", "图片加载中……");
		progressDialog.show();
	}

	/**
	 * 取消进度条
	 */
	private void cancelProgressDialog() {
		if (progressDialog != null)
			progressDialog.cancel();
	}

	/**
	 * 图片加载失败
	 */
	private void pictureLoadFailure() {
		// Without an SD card it shows a toast and returns without finishing; otherwise, when the
		// user id equals the logged-in user's id from PacketDigest, it hints that no avatar is
		// set, then finishes.
		cancelProgressDialog();

		isPictureLoadSuccess = false;
		if (!AndroidUtil.isSDCardExists()) {
			ToastUtils.show("手机存储卡不可用");
			return;
		}
		if (userId != 0) {
			if (userId == PacketDigest.instance().getUserId()) {
				ToastUtils.show("暂无头像，请到个人信息中进行设置");
			}
		}
		finish();
	}

	/**
	 * 图片加载成功
	 */
	private void pictureLoadSuccess() {
		cancelProgressDialog();
	}

	/**
	 * Selector entry loads synchronously and the button confirms; chat entry loads from the URL
	 * and the button saves to the gallery.
	 */
	private void initPreview() {
		if (entryFrom == ENTRY_FROM_PICTRUE_SELECTOR) {
			loadTmpPicture();

			showButton();
			showEnsureButton();

		} else if (entryFrom == ENTRY_FROM_CHAT) {
			loadNetPicture();

			showButton();
			showSaveButton();

		} else {
			finish();
		}
	}

	private void showEnsureButton() {

		btnSaveOrEnsure.setVisibility(View.VISIBLE);
		btnSaveOrEnsure.setText("确 定");
		btnSaveOrEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A non-empty mTag means a filter is applied, so the filtered bitmap is saved
				// under pictureUrl prefixed with the tag, and that new value is returned to the
				// caller; if saving throws, the activity stays open. With no filter the path of
				// the copy made in loadTmpPicture is returned unchanged.
				if (mTag.length() != 0) {
					pictureUrl = mTag+pictureUrl;
					try {
						fileManager.savePicture(mPreparedBitmap, pictureUrl, screenWidth);
					} catch (Exception e) {
						LogUtil.e("save filter img", e);
						ToastUtils.show("图片处理失败");
						return;
					}
				}
				setResult(RESULT_OK, new Intent().putExtra("picture_url", pictureUrl));
				finish();
			}
		});
	}

	private void showSaveButton() {
		btnSaveOrEnsure.setVisibility(View.VISIBLE);
		btnSaveOrEnsure.setText("保 存");
		btnSaveOrEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast appears only when savePictureToLocalAlbum returns true.
				if (savePictureToLocalAlbum())
					ToastUtils.show("图片已保存到相册");
			}
		});
	}

	/**
	 * The MD5 of the picture's bytes names the local copy, so the same picture always maps to the
	 * same file. Local images are content URIs read through the ContentResolver, with the real
	 * path looked up in MediaStore for the rotation; other paths are opened as plain files.
	 */
	private void loadTmpPicture() {
		ContentResolver cr = getContentResolver();

		String md5 = null;
		if (isLocalImage) {
			try {
				InputStream is = cr.openInputStream(Uri.parse(picturePath));
				try {
					md5 = DigestUtils.md5Hex(is);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				LogUtil.e("loadTmpPicture " + e.getMessage());
			}

			String path = queryPathWithUri(picturePath);
			pictrueDegree = AndroidUtil.readPictureDegree(path);
		} else {
			try {
				InputStream is = new FileInputStream(picturePath);
				try {
					md5 = DigestUtils.md5Hex(is);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				LogUtil.e("loadTmpPicture " + e.getMessage());
			}

			pictrueDegree = AndroidUtil.readPictureDegree(picturePath);
		}
		// An unreadable source leaves md5 null, which ends the load before any copy is attempted.
		if (StringUtils.isEmpty(md5)) {
			pictureLoadFailure();
			return;
		}

		/* 保存到本地文件路径 */
		pictureUrl = fileManager.getLocalPictureUrl(md5);

		try {
			if (isLocalImage) {
				mOriginalBitmap = fileManager.savePicture(cr, Uri.parse(picturePath), pictureUrl, screenHeight, pictrueDegree, 0);
			} else {
				mOriginalBitmap = fileManager.savePicture(picturePath, pictureUrl, screenWidth, pictrueDegree);
			}
		} catch (Exception e) {
			LogUtil.e("loadTmpPicture " + e.getMessage());
			pictureLoadFailure();
			return;
		}
		if (null == mOriginalBitmap)
			pictureLoadFailure();

	}

	private void loadNetPicture() {
		// A bitmap returned directly is used at once; otherwise the callback supplies it later and
		// refreshes through the handler.
		mOriginalBitmap = ImageLoader.instance().loadImageAsyn(pictureUrl, 0, new ImageLoader.ImageCallback() {
			@Override
			public void loadImage(String url, Bitmap bmp) {
				if (null == bmp) {
					pictureLoadFailure();
				} else {
					// Recycles whatever was shown before, such as the blackdot placeholder, before
					// taking the arrived bitmap.
					if (null != mOriginalBitmap && !mOriginalBitmap.isRecycled()) {
						mOriginalBitmap.recycle();
					}
					mOriginalBitmap = bmp;
					handler.sendEmptyMessage(0);
				}
			}
		});

		if (mOriginalBitmap == null) {
			// Placeholder keeps ZoomView and initImageView working while the picture loads, and
			// the cleared flag keeps the loading dialog up.
			mOriginalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blackdot);
			isPictureLoadSuccess = false;
		}
	}

	/**
	 * 自定义放大镜
	 * 
	 */
	class ZoomView extends View {
		/**
		 * image is the drawable whose bounds carry both the current size and the drag-independent
		 * position inside the container; a null image draws nothing.
		 */
		private Drawable image;
		/* 是否需要初始化 */
		private boolean init;
		/* 上次宽度 */
		private int lastWidth;
		/* 上次的高度 */
		private int lastHegiht;

		/**
		 * With no original bitmap the view stays empty until reDraw; otherwise the last size
		 * starts equal to the current size so the first later draw sees no size change.
		 */
		public ZoomView(Context context) {
			super(context);
			if (null == mOriginalBitmap)
				return;
			init = true;
			lastWidth = picWidth;
			lastHegiht = picHeight;
			image = new BitmapDrawable(mOriginalBitmap);
			attachEvent();
		}

		/**
		 * The delta is applied only when both the new left and the new top lie between
		 * (screen-pic)/2 and (pic-screen)/2 on their axes, e.g. a 1620 px wide picture on a 1080
		 * screen allows left from -270 to 270. If either axis fails, nothing moves, and a picture
		 * no larger than the screen on an axis cannot be dragged.
		 */
		private void move(View v, int x, int y, int x1, int y1) {

			boolean flag1 = false;
			boolean flag2 = false;

			int l = 0, r = 0, t = 0, b = 0;
			if (v.getLeft() + x >= (screenWidth - picWidth) / 2 && v.getLeft() + x <= (picWidth - screenWidth) / 2) {
				l = v.getLeft() + x;
				r = v.getRight() + x1;
				flag1 = true;
			}

			if (v.getTop() + y >= (screenHeight - picHeight) / 2 && v.getTop() + y <= (picHeight - screenHeight) / 2) {
				t = v.getTop() + y;
				b = v.getBottom() + y1;
				flag2 = true;
			}

			if (flag1 && flag2) {
				v.layout(l, t, r, b);
				Log.e("PictureHandleActivity", l + "," + t + "," + r + "," + b);				
			}
		}

		/**
		 * 拖动事件
		 */
		private void attachEvent() {
			setOnTouchListener(new View.OnTouchListener() {
				int lastX, lastY;


				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Masking with ACTION_MASK lets second-finger down/up events be recognised;
					// returning true keeps the rest of the gesture coming to this listener.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						onTouchDown(event);
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						onPointerDown(event);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// Lifting any finger ends the gesture, so after a pinch the remaining
						// finger does not resume dragging until a new ACTION_DOWN.
						mode = MODE.NONE;
						break;
					case MotionEvent.ACTION_MOVE:
						onTouchMove(v, event);
						break;
					case MotionEvent.ACTION_UP:
						mode = MODE.NONE;
						break;
					}
					return true;
				}
			});
		}

		/**
		 * Used after a new bitmap has been measured: resets size tracking and forces the next draw
		 * to centre it again.
		 */
		public void reDraw() {
			lastWidth = picWidth;
			lastHegiht = picHeight;
			init = true;
			image = new BitmapDrawable(mOriginalBitmap);
			invalidate();
		}

		/**
		 * Keeps the current picWidth/picHeight, so a filtered bitmap is drawn at the same size,
		 * centred again.
		 */
		public void setImageBitmap(Bitmap b) {
			init = true;
			image = new BitmapDrawable(b);
			invalidate();
		}

		/**
		 * 绘制
		 * 
		 * @param canvas
		 *            画布
		 */
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (null == image)
				return;

			int marginLeft = 0;
			int marginRight = 0;
			int marginTop = 0;
			int marginBottom = 0;

			// Centres the picture in the container, e.g. a 1080x810 picture on a 1080x1920 screen
			// gives left 0 + 1960 = 1960, right 3040, top 555 + 1540 = 2095, bottom 2905, which
			// lands on-screen at 555 to 1365 vertically.
			if (init) {
				/* 初始化 */
				marginLeft = (screenWidth - picWidth) / 2 + (CONTAINER_SIZE - screenWidth) / 2;
				marginRight = (screenWidth + picWidth) / 2 + (CONTAINER_SIZE - screenWidth) / 2;
				marginTop = (screenHeight - picHeight) / 2 + (CONTAINER_SIZE - screenHeight) / 2;
				marginBottom = (screenHeight + picHeight) / 2 + (CONTAINER_SIZE - screenHeight) / 2;
				/* 初始化不需要做其他操作 */
				init = false;

			} else {
				// Grows or shrinks the bounds around their current centre by half the size change
				// on each side, e.g. a width change from 1080 to 1350 gives offsetX 135, so left
				// 1960 becomes 1825 and right 3040 becomes 3175; the offsets only apply when the
				// width changed.
				int offsetX = 0;
				int offsetY = 0;
				if (lastWidth != picWidth) {
					offsetX = (picWidth - lastWidth) / 2;
					offsetY = (picHeight - lastHegiht) / 2;
				}

				lastWidth = picWidth;
				lastHegiht = picHeight;
				marginLeft = image.getBounds().left - offsetX;
				marginRight = image.getBounds().right + offsetX;
				marginTop = image.getBounds().top - offsetY;
				marginBottom = image.getBounds().bottom + offsetY;
			}

			image.setBounds(marginLeft, marginTop, marginRight, marginBottom);
			// Pivot is the picture's centre, so a rotation turns it in place; the rotation affects
			// only the canvas, not the bounds.
			canvas.rotate(rotateDegre, marginLeft + picWidth / 2 + 1, marginTop + picHeight / 2 + 1);

			try {
				image.draw(canvas);
			} catch (Exception e) {
				LogUtil.e("onDraw " + e.getMessage());
			}
		}
	}

	/**
	 * 把当前显示的图片（已应用过滤器时为处理后的图片）保存到系统相册
	 */
	private boolean savePictureToLocalAlbum() {
		// Picks the filtered bitmap when a filter tag is active and a result exists. insertImage
		// returns a content URI string, which is turned into a file path for the media-scan
		// broadcast. It returns false on a missing bitmap, a failed insert or a failed path
		// lookup.
		if (null == mOriginalBitmap)
			return false;
		Bitmap bitmap = (mTag.length() != 0 && null != mPreparedBitmap) ? mPreparedBitmap : mOriginalBitmap;

		String imgPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
		if (StringUtils.isEmpty(imgPath))
			return false;

		String filePath = queryPathWithUri(imgPath);
		if (StringUtils.isEmpty(filePath))
			return false;

		Uri uri = Uri.fromFile(new File(filePath));
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		return true;
	}

	/**
	 * 添加图片载体
	 */
	private void addImageView() {
		zoomView = new ZoomView(this);
		layoutImgContainer.addView(zoomView);
	}

	/**
	 * 初始化ImageView
	 */
	private void initImageView() {
		
		// Records the bitmap size as the zoom reference, then fits the picture inside the screen
		// keeping its aspect ratio; a picture that already fits is never enlarged.
		if (null == mOriginalBitmap)
			return;

		originalWidth = mOriginalBitmap.getWidth();
		picWidth = originalWidth;
		originalHeight = mOriginalBitmap.getHeight();
		picHeight = originalHeight;

		if (picWidth > screenWidth || picHeight > screenHeight) {
			/* true: 按屏幕宽度缩放; false: 按屏幕高度缩放 */
			boolean flag = false;

			if (screenWidth == screenHeight) {
				if (picHeight <= picWidth)
					flag = true;

			} else {
				// Compares aspect ratios by cross-multiplying instead of dividing, e.g. 2000x1000
				// on 1080x1920 gives 1,080,000 <= 3,840,000, so it scales by width to 1080x540.
				if (screenWidth * picHeight <= picWidth * screenHeight) {
					flag = true;
				}
			}

			if (flag) {
				if (picWidth > screenWidth) {
					picHeight = (int) (1.0f * picHeight * screenWidth / picWidth);
					picWidth = screenWidth;
				}
			} else {
				if (picHeight > screenHeight) {
					picWidth = (int) (1.0f * picWidth * screenHeight / picHeight);
					picHeight = screenHeight;
				}
			}

			// Keeps sizes at least 1 px so later ratio and drawing math never works on a zero
			// size.
			if (picWidth < 1)
				picWidth = 1;
			if (picHeight < 1)
				picHeight = 1;
		}
	}

	/**
	 * 通过URI获取图片路径
	 * 
	 * @param uri
	 *            URL
	 * @return 图片路径
	 */
	public String queryPathWithUri(String uri) {
		// Returns the DATA column of the first row, or null for an empty input, no rows or any
		// exception; a null cursor also ends in the catch block.
		if (StringUtils.isEmpty(uri))
			return null;

		String picturePath = null;
		ContentResolver cr = getContentResolver();

		Cursor cursor = null;
		try {
			cursor = cr.query(Uri.parse(uri), null, null, null, null);
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				picturePath = cursor.getString(column_index);
			}

		} catch (Exception e) {
			LogUtil.e("queryPathWithUri uri=" + uri + " " + e.getMessage());

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return picturePath;
	}

	/**
	 * 返回按钮点击事件
	 * 
	 * @param v
	 */
	public void onReturnBtnClick(View v) {
		finish();
	}

	/**
	 * 放大图片
	 */
	public void onZoomOut() {
		// New height is derived from the new width and the original aspect ratio, not from
		// picHeight, so rounding does not build up. E.g. with original width 1000, 3200 grows to
		// 4000 (4 < 5), but 4000 would give 5000 and stop.
		int temp = (int) (picWidth * ZOOM_OUT_SCALE);
		int tempH = (int) (picWidth * ZOOM_OUT_SCALE * originalHeight / originalWidth);
		/* 超过5倍的话，不再进行放大 */
		if (temp / originalWidth >= ZOOM_OUT_TIMES)
			return;
		picWidth = temp;
		picHeight = tempH;
		// Laying the view back at the container origin drops any drag offset; onDraw then grows
		// the bounds around their centre.
		zoomView.layout(0, 0, CONTAINER_SIZE, CONTAINER_SIZE);
		zoomView.invalidate();
	}

	/**
	 * 缩放图片
	 */
	public void onZoomIn() {
		/* 缩小后如果小于原始图片1倍，则不再进行缩小 */
		if (picWidth * ZOOM_IN_SCALE < originalWidth * 0.8f + 1)
			return;
		// Zooming in is refused when the scaled width would fall below 0.8 * originalWidth + 1.
		// E.g. with original width 1000, 1250 shrinks to 1000, but 1000 would give 800 < 801 and
		// stops, so the picture never goes below its original width. A picture already fitted
		// smaller than its bitmap cannot be zoomed in at all.
		int temp = (int) (picWidth * ZOOM_IN_SCALE);
		int tempH = (int) (picWidth * ZOOM_IN_SCALE * originalHeight / originalWidth);

		if (temp > MIN_WIDTH && tempH > MIN_WIDTH) {
			picWidth = temp;
			picHeight = tempH;
		}
		zoomView.layout(0, 0, CONTAINER_SIZE, CONTAINER_SIZE);
		zoomView.invalidate();
	}

	/** 方向旋转 **/
	public void onRetateBtnClick(View v) {
		// Only the draw rotation changes; the saved or returned bitmap is not rotated by this.
		rotateDegre += 90;
		zoomView.invalidate();
	}

	/**
	 * Runs once the network bitmap has arrived: marks success, closes the dialog, measures the new
	 * bitmap, redraws it centred and re-centres the container.
	 */
	private void refreshPictue() {
		isPictureLoadSuccess = true;
		pictureLoadSuccess();
		showButton();
		
		initImageView();
		zoomView.reDraw();
		resetLayoutContainer();
	}

	@Override
	protected void onDestroy() {
		// Dismisses both dialogs and frees the filter before recycling the bitmaps it may have
		// used.
		cancelProgressDialog();
		
		hideFilterProgressDialog();
		releaseFilter();
		
		if (null != mOriginalBitmap && !mOriginalBitmap.isRecycled()) {
			mOriginalBitmap.recycle();
		}
		if (null != mPreparedBitmap && !mPreparedBitmap.isRecycled()) {
			mPreparedBitmap.recycle();
		}
		super.onDestroy();
	}
	
	/**
	 * 释放过滤器
	 */
	private void releaseFilter() {
		// Only global and partial filters have release here; other filter kinds are just dropped.
		if (null != mFilter) {
			if (mFilter instanceof GlobalFilter) {
				((GlobalFilter) mFilter).release();
			}
			if (mFilter instanceof PartialFilter) {
				((PartialFilter) mFilter).release();
			}
		}
		mFilter = null;
	}

	/**
	 * Currently applied tag; it starts as the first strip entry, so picking the first thumbnail
	 * before any other does nothing.
	 */
	private String mTag = FILTER_TAG[0];

	/**
	 * 应用过滤器
	 * 
	 * @param tag
	 *            过滤器标签
	 */
	private void applyFilter(String tag) {
		
		// Picks are ignored with no original, while a filter task runs, or when the same tag
		// (ignoring case) is already applied; mTag is updated before the work starts.
		if (null == mOriginalBitmap)
			return;

		if (mBlocking)
			return;
		
		if (mTag.equalsIgnoreCase(tag))
			return;
		
		mTag = tag;

		// recycle old resources
		releaseFilter();
		
		// Setup new filter and apply it to the image
		if (tag.length() == 0) {
			setImageView(mOriginalBitmap);
		} else {
			// setupFilters creates mFilter synchronously for one-key tags, which must happen
			// before applyOneKeyFilter reads it in the background; the one-key and beautify paths
			// each get a mutable copy of the original.
			setupFilters(tag, mOriginalBitmap);
			if (stringInArray(tag, ONE_KEY_LABELS) || stringInArray(tag, ONE_KEY_LIVE_LABELS)) {
				applyOneKeyFilter(mOriginalBitmap.copy(mOriginalBitmap.getConfig(), true));
			} else if (stringInArray(tag, AUTOBEAUTIFY_LABELS)) {
				applyBeautifyFilter(mOriginalBitmap.copy(mOriginalBitmap.getConfig(), true));
			} else if (stringInArray(tag, REALSIZE_LABELS)) {
				applyRealsizeFilter(mOriginalBitmap.copy(mOriginalBitmap.getConfig(), true));
			}
		}
	}
	
	/**
	 * 一键过滤
	 */
	public void applyOneKeyFilter(Bitmap bitmap) {
		// Applies the one-key filter off the main thread and shows the result. The previous
		// prepared bitmap is recycled afterwards unless the result is null, the same object, or
		// the previous one is the original.
		new AsyncTask<Void, Void, Void>() {
			private Bitmap mOldBitmap;

			protected void onPreExecute() {
				mBlocking = true;
				showFilterProgressDialog(filterProcess);
			}

			@Override
			protected Void doInBackground(Void... params) {
				mOldBitmap = mPreparedBitmap;
				mPreparedBitmap = ((OneKeyFilter) mFilter).apply(PictureHandleActivity.this, bitmap);
				return null;
			}

			protected void onPostExecute(Void result) {
				hideFilterProgressDialog();
				mBlocking = false;
				setImageView(mPreparedBitmap);
				if (null != mPreparedBitmap && mPreparedBitmap != mOldBitmap && mOldBitmap != mOriginalBitmap)
					recycleBitmap(mOldBitmap);
			};

		}.execute();

	}

	/**
	 * 自动美颜过滤
	 */
	public void applyBeautifyFilter(Bitmap bitmap) {
		// Before beautifying, mPreparedBitmap is made a separate mutable copy whenever it is
		// missing or the same object as the original, since applyBeautify writes into it and reads
		// the original.
		new AsyncTask<Void, Void, Void>() {

			protected void onPreExecute() {
				mBlocking = true;
				showFilterProgressDialog(filterProcess);
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (mPreparedBitmap == null || mPreparedBitmap == mOriginalBitmap) {
					recycleBitmap(mPreparedBitmap);
					mPreparedBitmap = mOriginalBitmap.copy(mOriginalBitmap.getConfig(), true);
				}
				mFaceDetectionStatus = CameraSelf2.applyBeautify(PictureHandleActivity.this, mOriginalBitmap, mPreparedBitmap, BEAUTIFY_DEGREE[0], mFaceDetectionStatus, mFaceDetectorResults);
				return null;
			}

			protected void onPostExecute(Void result) {
				hideFilterProgressDialog();
				mBlocking = false;
				setImageView(mPreparedBitmap);
			};

		}.execute();
	}

	/**
	 * 设置过滤器并判断过滤器类型
	 */
	public void setupFilters(String tag, Bitmap bitmap) {
		// Tags are checked against the tables in this order; a tag in none of them sets no filter,
		// so mFilter stays null after releaseFilter.
		if (stringInArray(tag, ONE_KEY_LABELS) || stringInArray(tag, ONE_KEY_LIVE_LABELS)) {
			setupOneKeyFilter(tag);
		} else if (stringInArray(tag, REALSIZE_LABELS)) {
			setupRealsizeFilter(tag);
		} else if (stringInArray(tag, AUTOBEAUTIFY_LABELS)) {
			setupBeautifyFilter(tag);
		} else if (stringInArray(tag, GLOBAL_LABELS)) {
			setupGlobalFilter(tag, bitmap);
		} else if (stringInArray(tag, PARTIAL_LABELS)) {
			setupPartialFilter(tag, bitmap);
		}
	}

	private void setupBeautifyFilter(String tag) {

	}

	private void setupOneKeyFilter(String tag) {
		mFilter = FilterFactory.createOneKeyFilter(this, tag);
	}

	private void setupRealsizeFilter(String tag) {
		mFilter = FilterFactory.createRealsizeFilter(this, tag);
	}
	
	private void setupGlobalFilter(final String mLabel, final Bitmap bm) {
		// Creation, setup and application all run in the background; the old prepared bitmap is
		// recycled before the new result is stored.
		new AsyncTask<Void, Void, Void>() {

			protected void onPreExecute() {
				mBlocking = true;
				showFilterProgressDialog(filterProcess);
			}

			@Override
			protected Void doInBackground(Void... params) {
				mFilter = FilterFactory.createGlobalFilter(PictureHandleActivity.this, mLabel);
				((GlobalFilter) mFilter).setup(PictureHandleActivity.this, bm);
				recycleBitmap(mPreparedBitmap);
				mPreparedBitmap = ((GlobalFilter) mFilter).apply(PictureHandleActivity.this, 50);;
				return null;
			}

			protected void onPostExecute(Void result) {
				hideFilterProgressDialog();
				mBlocking = false;
				setImageView(mPreparedBitmap);
			};

		}.execute();
	}

	/**
	 * Creates and sets up the partial filter in the background and places a fresh copy of the
	 * original in mPreparedBitmap without displaying it.
	 */
	private void setupPartialFilter(final String mLabel, final Bitmap bm) {
		new AsyncTask<Void, Void, Void>() {

			protected void onPreExecute() {
				mBlocking = true;
				showFilterProgressDialog(filterProcess);
			}

			@Override
			protected Void doInBackground(Void... params) {
				mFilter = FilterFactory.createPartialFilter(PictureHandleActivity.this, mLabel);
				((PartialFilter) mFilter).setup(PictureHandleActivity.this, bm);
				recycleBitmap(mPreparedBitmap);
				mPreparedBitmap = mOriginalBitmap.copy(mOriginalBitmap.getConfig(), true);	
				return null;
			}

			protected void onPostExecute(Void result) {
				hideFilterProgressDialog();
				mBlocking = false;
				String toast = "Please select two points in the picture";
				// The prompt asks for one point when the filter needs exactly one, and for two in
				// every other case.
				if(((PartialFilter) mFilter).getNeededPointNumber() == 1)
					toast = "Please select one point in the picture";
				ToastUtils.show(toast);
			};

		}.execute();
	}


	/**
	 * 原尺寸过滤
	 */
	public void applyRealsizeFilter(Bitmap bitmap) {
		// no real size filter
	}

	private boolean stringInArray(String string, String[] array) {
		// Exact, case-sensitive match; every entry in the tables here is non-null.
		for (String s : array) {
			if (s.equals(string)) {
				return true;
			}
		}
		return false;
	}
	
	private void showFilterProgressDialog(String msg) {
		// An already showing dialog is reused. The dialog can be cancelled, which dismisses it
		// without stopping the task, and mBlocking stays set until onPostExecute.
		if (null != mFilterProgressDialog && mFilterProgressDialog.isShowing()) {
			return;
		}
		mFilterProgressDialog = ProgressDialog.show(this, null, msg);
		mFilterProgressDialog.setCancelable(true);
	}
	
	private void hideFilterProgressDialog() {
		if (null != mFilterProgressDialog) {
			// Nulling the field makes the next show create a fresh dialog.
			mFilterProgressDialog.dismiss();
			mFilterProgressDialog = null;
		}
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	
	/**
	 * Supplies one item per thumbnail; items and ids are just positions, and ViewHolder lets
	 * recycled rows skip the findViewById lookups.
	 */
	class FilterAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public FilterAdapter() {
			this.mInflater = LayoutInflater.from(PictureHandleActivity.this);
		}

		@Override
		public int getCount() {
			return FILTER.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.filter_item, null);
				holder = new ViewHolder();
				holder.filter = (ImageView) convertView.findViewById(R.id.filter);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.filter.setImageResource(FILTER[position]);
			holder.name.setText(FILTER_NAME[position]);

			return convertView;
		}

		public class ViewHolder {
			public ImageView filter = null;
			public TextView name = null;
		}
	}
	
	private void setImageView(Bitmap bitmap) {
		// A null filter result leaves the previously shown image in place.
		if (null == bitmap)
			return;
		zoomView.setImageBitmap(bitmap);
	}
	
	/**
	 * Passed to every applyBeautify call, so the same instance carries across filter runs.
	 */
	private FaceDetectorResults mFaceDetectorResults = new FaceDetectorResults();

	private int start_Top = -1;
	private int start_Right = -1;
	private int start_Bottom = -1;
	private int start_Left = -1;

	private boolean isControl_V = false;
	private boolean isControl_H = false;

	/*
	 *  NONE:无操作
	 *  DRAG:单指拖动
	 *  ZOOM:双指缩放
	 */
	private static enum MODE {
		NONE, DRAG, ZOOM
	};
	
	/**
	 * Set per gesture by onTouchDown and onPointerDown, and reset to NONE when any pointer lifts.
	 */
	private MODE mode = MODE.DRAG; 			//	操作模式;

	void onTouchDown(MotionEvent ev) {
		mode = MODE.DRAG;
		// Raw screen coordinates are used as the drag reference because the view's own coordinates
		// shift as it moves under the finger.
		current_x = (int) ev.getRawX();	
		current_y = (int) ev.getRawY();
		start_x = (int) ev.getX();
		start_y = current_y - zoomView.getTop();
	}

	void onPointerDown(MotionEvent ev) {
		// Only a touch with exactly two pointers switches to zoom, and it records the starting
		// finger distance.
		if (ev.getPointerCount() == 2) {
			mode = MODE.ZOOM;
			beforeLenght = getDistance(ev);
		}
	}

	/**
	 * Straight-line distance between pointers 0 and 1, e.g. (100,100) and (400,500) are 500 apart.
	 */
	double getDistance(MotionEvent ev) {
		float dX;
		float dY;
		dX = ev.getX(0) - ev.getX(1);
		dY = ev.getY(0) - ev.getY(1);
		return Math.sqrt(dX * dX + dY * dY);
	}

	private int start_x;
	private int start_y;
	private int current_x;
	private int current_y;
	private int current_Left;
	private int current_Right;
	private int current_Top;
	private int current_Bottom;
	
	private double beforeLenght; 				// 双指间距
	private double afterLenght; 								// 当前双指间距

	void onTouchMove(View v, MotionEvent ev) {
		// 如果（单点触摸）是拖动，就始终在移动后位置基础对图片进行管理，直到触摸结束
		
		if (mode == MODE.DRAG) { //拖动
			// Each move shifts the view by the step since the last event, and the reference is
			// then updated so steps do not add up twice.
			int dis_y = (int) (ev.getRawY() - current_y);  
			int dis_x = (int) (ev.getRawX() - current_x);
			current_x = (int) ev.getRawX();
			current_y = (int) ev.getRawY();
			zoomView.move(v, dis_x, dis_y, dis_x, dis_y);
			
		} else if (mode == MODE.ZOOM) {
			afterLenght = getDistance(ev);
			// One zoom step per 50 px change in finger distance, with a new baseline after each
			// step; e.g. 300 to 360 zooms out once, and the next step needs 411 or 309.
			if (Math.abs(afterLenght - beforeLenght) > 50) {
				if (afterLenght / beforeLenght > 1) { onZoomOut();}
				else { onZoomIn();}
				beforeLenght = afterLenght;
			}
		}
	}

}
