/*
 * Lists image albums from AlbumHelper and opens PhotoGridActivity for the tapped album, passing
 * its images, the already selected paths and the operation type. How it leaves depends on the
 * "entry" extra. With ENTRY_FROM_REALZIE it starts the grid and finishes. Otherwise it starts the
 * grid for a result with request code 102, and onActivityResult passes the returned picture_url
 * and type on to its own caller.
 */
package com.cytelor.abm.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.PhotoChooseAdapter;
import com.cytelor.abm.share.AlbumHelper;
import com.cytelor.abm.share.ImageBucket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity {
	
	private AlbumHelper helper;
	private ListView listView;
	private PhotoChooseAdapter adapter;
	private List<ImageBucket> dataList;


	public static final int ENTRY_FROM_REALZIE= 1;
	public static final int ENTRY_FROM_CHAT = 2;
	/**
	 * Used both as the request code for the grid and as the result code handed back to this
	 * screen's caller.
	 */
	private final int GET_FILE_IMAGE = 102;

	private final static String EXTRA_IMAGE_LIST = "imagelist";
	
	private int entryFrom;
	private int oprateType;
	private ArrayList<String> selectedPhotos;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GET_FILE_IMAGE) {
			// With no data or no URL it returns before finish, so this screen stays open.
			if (data == null || data.getStringExtra("picture_url") == null) {
				return;
			}
			String pictureUrl = data.getStringExtra("picture_url");
			int type = data.getIntExtra("type", 0) ;//文件选取界面返回的，要显示是原画还是大图
			setResult(GET_FILE_IMAGE, new Intent().putExtra("picture_url",
					pictureUrl).putExtra("type", type));
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code also ends here and closes the screen.
		finish();
		
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_choose_activity);
		
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		getParams_2();
		initData();
		initView();
	}
	
	private void getParams_2(){

		// A missing "entry" extra is treated as ENTRY_FROM_REALZIE.
		entryFrom = getIntent().getIntExtra("entry", ENTRY_FROM_REALZIE);
		oprateType = getIntent().getIntExtra("type", 0);
		selectedPhotos = getIntent().getStringArrayListExtra("selphotos");
		// A missing list is replaced with an empty one, so the grid always receives a non-null
		// list.
		if(selectedPhotos == null){
			selectedPhotos = new ArrayList<String>();
		}
	}
	
	private void initData() {
		dataList = helper.getImagesBucketList(true);
	}
	
	private void initView() {
		listView = (ListView)findViewById(R.id.list);
		adapter = new PhotoChooseAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(PhotoChooseActivity.this,PhotoGridActivity.class);
				intent.putExtra("imagelist", (Serializable) dataList.get(position).imageList);
				intent.putStringArrayListExtra("selphotos", selectedPhotos);
				intent.putExtra("type", oprateType);
				
				if(entryFrom == ENTRY_FROM_REALZIE){
					startActivity(intent);
					finish();
				}else{
					// Marks the grid as a chat entry, so its confirm button returns a result
					// instead of starting the share screen.
					intent.putExtra("entry",ENTRY_FROM_CHAT);
					startActivityForResult(intent, GET_FILE_IMAGE);
				}
			}
			
		});
	}
	
	
	public void onReturnBtnClick(View view) {
		finish();
	}
}
