/*
 * Adds a gift strip to its subclasses' screens. showGiftView stores the recipient and send type,
 * draws the locally stored gifts of the current category and the coin balance, then asks the
 * service to refresh that category. Tapping a gift opens a confirm dialog whose count drives the
 * shown total; confirming stores a gift record and broadcasts a service command carrying its id.
 * BaseDataReceiver, registered between onStart and onStop, turns matching GIFT_LIST and
 * COIN_REFRESH broadcasts into MHandler messages that redraw the list or the balance. Views are
 * looked up in onStart, so before then, or when the layout lacks an id, the methods tied to that
 * view draw and request nothing.
 */
package com.cytelor.abm.activity.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cytelor.abm.R;
import com.cytelor.abm.adapter.GiftsAdapter;
import com.cytelor.abm.data.provider.GiftInfoDataProvider;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.DensityUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyGiftView;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseGiftActivity extends BasePictureSelectorActivity
{
	/**
	 * Selects the command code and target extra that sendGiftsCmd attaches to targetId.
	 */
	public enum GiftSendType { Personal, Room, Share };
	
	private static final int GIFT_MENU_RECEIVE_HANDLER_ID = 1;
	private static final int GIFT_LIST_RECEIVE_HANDLER_ID = 2;
	private static final int COIN_HANDLER_ID = 3;
	
	/**
	 * Request code checked in onActivityResult. A result for it rereads the coin balance whatever
	 * the result code.
	 */
	private static final int GIFT_RECHARGE_HANDLER = 1;

	private TextView MeritMoneyView;
	private MyGiftView giftGridView;
	private ProgressBar giftLoadingView;
	
	// 记录上次去服务器刷新功德金的时间，频率限制
	private static long coinLastestRefrestTime = 0;
	
	private GiftSendType giftSendType = GiftSendType.Personal;	
	/**
	 * Recipient id set by showGiftView. While it is 0, sendGiftsCmd stores and sends nothing.
	 */
	private int targetId;
	private String masterName;
	// 当前选择的礼物分类ID, 1表示 "最热" 分类
	private int currentCategoryId = 1;
	// 当前分类的礼物列表
	private List<GiftInfo> giftList;
	// 礼物数据源
	private GiftInfoDataProvider giftInfoData;
	private GiftsAdapter giftsAdapter;

	// 普通礼物的赠送记录
	private GiftStatusInfoDataProvider giftStatusData;

	// 数据变化广播接收器
	private BaseDataReceiver baseDataReceiver;

	private Handler handler = new MHandler(this);

	private MediaPlayer bell = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initCommon();

		// Same bar tinting as BaseActivity, applied again on a local manager.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(ContextCompat.getColor(this, R.color.titlebar));
		//如果是7.0以上版本，还要更改状态栏的背景颜色
		if(Build.VERSION.SDK_INT  > 23) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0);
		}
	}
	
	@Override
	protected void onStart() 
	{
		// Looked up on each start, so the lookup sees the layout set during onCreate. An id
		// missing from the layout leaves its field null, and the matching methods return early.
		findViews();
		super.onStart();

		registerBaseDataReceiver();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Broadcasts that arrive while the activity is stopped are missed. The list catches up
		// only when showGiftView syncs again.
		unregisterBaseDataReceiver();
	}

	@Override
	protected void onDestroy()
	{
		// The support bell player is kept after playing, so it is freed here or when
		// startSupportBell replaces it.
		if(bell != null) {
			bell.release();
			bell = null;
		}
		super.onDestroy();
	}

	@Override
	public abstract void getPicturePath(String picturePath, int targetW, int targetH);
	
	private void findViews() 
	{
		MeritMoneyView = (TextView) findViewById(R.id.txtMeritMoney);
		giftGridView = (MyGiftView) findViewById(R.id.gridViewInfo);
		giftLoadingView = (ProgressBar) findViewById(R.id.progressBarGiftInfo);
	}

	private void initCommon() 
	{
		giftsAdapter = new GiftsAdapter(this);
		giftInfoData = new GiftInfoDataProvider(this);
		giftStatusData = new GiftStatusInfoDataProvider(this);
	}
	
	/**
	 * Local data is drawn first so the strip appears at once. A later GIFT_LIST broadcast for the
	 * same category redraws it.
	 */
	public void showGiftView(int targetId,
			GiftSendType giftSendType, String masterName) 
	{
		this.targetId = targetId;
		this.giftSendType = giftSendType;
		this.masterName = masterName;
		
		showGiftInfo();
		showCoins();
		
		syncGiftInfo(currentCategoryId);
	}
	
	/**
	 * 设置功德金数量 以及定时去服务器刷新余额
	 */
	private void showCoins() 
	{
		if(MeritMoneyView == null)
			return;
		
		int coins = new UserDataProvider(BaseGiftActivity.this).getOwnInfo().getCoin();
		MeritMoneyView.setText("功德金：" + String.valueOf(coins));
		
		// 去服务器刷新余额
		int toMillisEx = 60000; // 1分钟
		// Server refresh runs at most once per minute across all instances, because the timestamp
		// is static. For example, 30 000 ms after the last sync the method stops here with only
		// the local value shown.
		if((SystemClock.elapsedRealtime() - coinLastestRefrestTime) < toMillisEx)
			return;
		
		coinLastestRefrestTime = SystemClock.elapsedRealtime();
		// Should a COIN_REFRESH broadcast follow, showCoins runs again and, inside the minute,
		// only redraws the local balance.
		ShareOperate.coinSync(this);
	}

	private void registerBaseDataReceiver() 
	{
		baseDataReceiver = new BaseDataReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Consts.Action.GIFT_MENU);
		intentFilter.addAction(Consts.Action.GIFT_LIST);
		intentFilter.addAction(Consts.Action.COIN_REFRESH);

		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(baseDataReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(baseDataReceiver, intentFilter);
	}

	private void unregisterBaseDataReceiver() 
	{
		unregisterReceiver(baseDataReceiver);
	}

	private void showGiftInfo() 
	{
		if(giftGridView == null)
			return;
		
		// Category 1 is the hot list with its own query; any other id is looked up directly.
		if (currentCategoryId == 1)
			giftList = giftInfoData.getHeatGiftsList();
		else 
			giftList = giftInfoData.getGifts(currentCategoryId);
		
		// No gifts hides the grid rather than leaving an empty strip.
		if(giftList == null || giftList.size() == 0)
		{
			giftGridView.setVisibility(View.GONE);

			return;
		}
		
		giftGridView.setVisibility(View.VISIBLE);
		
		// The cast needs the grid's parent to be a LinearLayout. The grid becomes one row with a
		// 70 dp column per gift and a matching width, so 5 gifts give 350 dp converted to pixels.
		ViewGroup.LayoutParams params = (LinearLayout.LayoutParams) giftGridView.getLayoutParams();
		int columnWidth = DensityUtil.dip2px(BaseGiftActivity.this, 70);
		params.width = columnWidth * giftList.size();
		giftGridView.setLayoutParams(params);
		
		giftGridView.setNumColumns(giftList.size());

		giftGridView.setColumnWidth(columnWidth);
		giftsAdapter.setData(giftList);
		giftGridView.setAdapter(giftsAdapter);

		// A tap opens the confirm dialog for the gift at that adapter position.
		giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				createDialog(position);
			}
		});

		giftsAdapter.notifyDataSetChanged();
	}

	private void syncGiftInfo(int categoryId) 
	{
		if(giftGridView == null)
			return;
		
		ShareOperate.sendGetCategoryCmd(this, categoryId, 0);
	}
	
	private void giftLoadingViewShow()
	{
		if(giftLoadingView == null) 
			return;

		giftLoadingView.setVisibility(View.VISIBLE);
	}
	
	private void giftLoadingViewHide()
	{
		if(giftLoadingView == null) 
			return;

		giftLoadingView.setVisibility(View.GONE);
	}
	
	private void createDialog(int position) 
	{
		final GiftInfo giftInfo = giftsAdapter.getItem(position);

		View alertView = LayoutInflater.from(this).inflate(R.layout.gift_buy_dialog, null);
		TextView txtMaster = (TextView) alertView.findViewById(R.id.txtMaster);
		TextView txtGiftName = (TextView) alertView.findViewById(R.id.txtGiftName);
		TextView txtUnit = (TextView) alertView.findViewById(R.id.txtUnit);
		final TextView txtGiftPrice = (TextView) alertView.findViewById(R.id.txtGiftPrice);
		final EditText etxtNumber = (EditText) alertView.findViewById(R.id.etxtNumber);
		// Keeps the total at unit price times typed count: price 5 and count 3 shows 15. Empty
		// text or a number beyond int range shows 0.
		etxtNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if(s.length() > 0) {
					try {
						int giftNum = Integer.valueOf(s.toString());
						long allPrice = giftInfo.getPrice() * giftNum;
						txtGiftPrice.setText(String.valueOf(allPrice));
					} catch (NumberFormatException e) {
						txtGiftPrice.setText("0");
					}
				}
				else
					txtGiftPrice.setText("0");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Setting 1 fires the watcher, so the total starts at one unit's price, and the cursor is
		// moved after the digit.
		etxtNumber.setText("1");
		Selection.setSelection(etxtNumber.getText(), etxtNumber.length());
		
		txtGiftName.setText(giftInfo.getName());
		txtUnit.setText(giftInfo.getUnit());

		String msg = "";
		// Names the recipient passed to showGiftView when it is not empty, otherwise uses a
		// generic wording.
		if(StringUtils.isNotEmpty(masterName))
			msg = "随喜功德金将直接汇给"+ masterName + "，本站不作任何截留，各位施主功德无量，阿弥陀佛！";
		else
			msg = "随喜功德金将直接汇给法师/仁波切，本站不作任何截留，各位施主功德无量，阿弥陀佛！";
		txtMaster.setText(msg);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请确认随喜").setView(alertView);
		builder.setPositiveButton("随喜", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				String str = etxtNumber.getText().toString();
				int giftNum;
				try {
					giftNum = str.length() == 0 ? 0 : Integer.valueOf(str);
				} catch (NumberFormatException e) {
					giftNum = 0;
				}
				// Empty, zero or unreadable count shows a toast and sends nothing.
				if (giftNum == 0)
				{
					ToastUtils.show(R.string.input_gift_num);
					return;
				}
				
				dialog.dismiss();
				
				// Gift type 2 is used for every gift sent from this dialog.
				sendGiftsCmd(giftInfo, giftNum, (byte) 2);
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	/**
	 * Stores the gift record first so its row id can go into the broadcast. It then sends the
	 * SERVICE action with gift id, count and type, plus a command code and target key picked by
	 * giftSendType: Room uses room_id, Share uses share_id, and anything else uses user_id. Both
	 * amount fields get price times count, so 3 of a gift priced 5 store 15.
	 */
	private void sendGiftsCmd(GiftInfo gift, int giftNum, byte giftType) 
	{
		// A missing gift, zero count or unset recipient stores no record and sends nothing.
		if (gift == null || giftNum == 0 || targetId == 0)
			return;
		
		long recordId = giftStatusData.addGiftStatus(
				gift.getGiftId(), targetId, giftNum, 
				gift.getPrice() * giftNum, gift.getPrice() * giftNum,
				gift.getName(), gift.getUnit(), gift.getThumbUrl(), gift.getUrl(),
				(byte) 1, giftType,
				System.currentTimeMillis(), (byte) 1
				);

		Intent sendIntent = new Intent(Consts.Action.SERVICE);
		sendIntent.putExtra("id", recordId);
		sendIntent.putExtra("gift_id", gift.getGiftId());
		sendIntent.putExtra("num", giftNum);
		sendIntent.putExtra("type", giftType);
		if(giftSendType == GiftSendType.Room)
		{
			sendIntent.putExtra("command", 804);
			sendIntent.putExtra("room_id", targetId);
		}
		else if(giftSendType == GiftSendType.Share)
		{
			sendIntent.putExtra("command", 821);
			sendIntent.putExtra("share_id", targetId);
		}
		else 
		{
			sendIntent.putExtra("command", 801);
			sendIntent.putExtra("user_id", targetId);
		}
		sendBroadcast(sendIntent);
	}

	public void onRechargeBtnClick(View v)
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
			case GIFT_RECHARGE_HANDLER:
				showCoins();
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Forces normal ringer mode, frees any previous player, and plays the sound once unless ring
	 * volume is 0. The new player is kept until the next call or onDestroy. The wake mode holds a
	 * full wake lock while playing, which needs the WAKE_LOCK permission.
	 */
	public void startSupportBell()
	{
		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		
		if(bell != null)
			bell.release();
		bell = MediaPlayer.create(BaseGiftActivity.this, R.raw.gongyang);
		if(bell == null || mAudioManager.getStreamVolume(AudioManager.STREAM_RING) == 0)
			return;
		
		bell.setLooping(false);
		bell.seekTo(0);
		bell.setWakeMode(BaseGiftActivity.this, PowerManager.FULL_WAKE_LOCK); 
		bell.start();
	}

	class BaseDataReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A GIFT_LIST without a positive category_id, or for a category other than the current
			// one, is ignored, so a late reply for another category does not redraw the strip.
			if(action.equals(Consts.Action.GIFT_LIST)) {
				int categoryId = intent.getIntExtra("category_id", 0);
				if (categoryId > 0 && categoryId == currentCategoryId) {
					handler.sendEmptyMessage(GIFT_LIST_RECEIVE_HANDLER_ID);
				}
			} else if(action.equals(Consts.Action.COIN_REFRESH)) {
				handler.sendEmptyMessage(COIN_HANDLER_ID);
			}
		}
	}

	private static class MHandler extends Handler {
		WeakReference<BaseGiftActivity> outerClass;

		MHandler(BaseGiftActivity activity) {
			outerClass = new WeakReference<BaseGiftActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the activity is collected. The list message hides the
			// loading bar before redrawing.
			BaseGiftActivity activity = outerClass.get();
			if (activity == null)
				return;


			switch (msg.what) {
			case GIFT_MENU_RECEIVE_HANDLER_ID:
				break;

			case GIFT_LIST_RECEIVE_HANDLER_ID: {
				activity.giftLoadingViewHide();
				activity.showGiftInfo();
				break;
			}
			case COIN_HANDLER_ID:
				activity.showCoins();
				break;
			}
		}
	}
}
