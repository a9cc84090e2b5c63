/*
 * Shows the images of one album in a grid and lets the user confirm a selection kept in
 * selectedPhotos. The adapter receives mHandler, and a message with what 0 on that handler opens a
 * dialog saying at most 9 images can be chosen. On confirm, an ENTRY_FROM_REALZIE entry starts
 * VideoShareActivity with type byte 1 and the paths. A chat entry instead returns the paths joined
 * by commas, with result code 102 and a type taken from the radio group. That radio group's
 * container is visible only for chat entry.
 */
package com.cytelor.abm.activity.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.PhotoGridAdapter;
import com.cytelor.abm.share.AlbumHelper;
import com.cytelor.abm.share.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridActivity extends BaseActivity{
	private AlbumHelper helper;
	private PhotoGridAdapter adapter;
	private GridView gridView;
	private List<ImageItem> dataList;
	private View ll_show;
	private RadioGroup rg_show;
	public static final int ENTRY_FROM_REALZIE= 1;
	public static final int ENTRY_FROM_CHAT = 2;	
	private final int GET_FILE_IMAGE = 102;
	private final static String EXTRA_IMAGE_LIST = "imagelist";
	private int entryFrom;
	private int oprateType;
	private ArrayList<String> selectedPhotos;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				createDialog();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gridview_activity);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		// The album images that PhotoChooseActivity passed under "imagelist". The cast is
		// unchecked.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		
		getParams_2();
		
		// Must run before showView, which reads ll_show set here.
		initView();
		
		showView();
	}
	private void showView(){
		if(entryFrom == ENTRY_FROM_CHAT){
			ll_show.setVisibility(View.VISIBLE);
		}else{
			ll_show.setVisibility(View.INVISIBLE);
		}
	}
	
	private void getParams_2(){
		entryFrom = getIntent().getIntExtra("entry", ENTRY_FROM_REALZIE);
		oprateType = getIntent().getIntExtra("type", 0);
		selectedPhotos = getIntent().getStringArrayListExtra("selphotos");
		if(selectedPhotos == null){
			selectedPhotos = new ArrayList<String>();
		}
	}
	
	private void initView(){
		gridView = (GridView)findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ll_show = (LinearLayout)findViewById(R.id.ll_show);
		rg_show = (RadioGroup)findViewById(R.id.rg_selectshow);
		
		// The adapter receives the handler that shows the limit dialog, together with the
		// selectedPhotos list.
		adapter = new PhotoGridAdapter(PhotoGridActivity.this, dataList, mHandler, selectedPhotos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A tap only redraws the grid.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	public void onReturnBtnClick(View view) {
		finish();
	}
	
	public void onEnsureBtnClick(View view){
		// With nothing selected it shows a toast and stays open.
		if(selectedPhotos !=null && selectedPhotos.size()>0){
			if(entryFrom == ENTRY_FROM_REALZIE){
				Intent intent = new Intent(PhotoGridActivity.this,VideoShareActivity.class);
				intent.putExtra("type", (byte)1);
				intent.putStringArrayListExtra("selphotos", selectedPhotos);
				startActivity(intent);
			}else{
				StringBuilder sb = new StringBuilder();
				for(String photo:selectedPhotos){
					sb.append(photo).append(",");
				}
				// Drops the trailing comma, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg". The check
				// above guarantees at least one entry.
				String pictureUrl = sb.substring(0, sb.length()- 1);
				// Type 1 when rb_artwork is checked, otherwise type 0.
				if (rg_show.getCheckedRadioButtonId() == R.id.rb_artwork){
					setResult(GET_FILE_IMAGE, new Intent().putExtra("picture_url",
							pictureUrl).putExtra("type", 1));
				}else{
					setResult(GET_FILE_IMAGE, new Intent().putExtra("picture_url",
							pictureUrl).putExtra("type", 0));
				}
			}
			finish();
		}else{
			ToastUtils.show("未选择图片");
		}
	}
	
	private void createDialog(){
		new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(null).
		setMessage("您最多只能选择9张图片").
		setNegativeButton(R.string.know,new DialogInterface.OnClickListener(){
			// The button does nothing extra. Tapping it just closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			
		}).
		create().show();
	}
}
