/*
 * Shows the selected photos full screen in a ViewPager, one ImageView per path decoded from
 * FileManager2.getBpFilePath, with a "current/total" counter. The count field follows the selected
 * page, and onDeleteBtnClick uses it to delete that photo's file, its path and its page together.
 * Leaving by the return button or the back key sends the remaining paths back under "selphotos"
 * with RESULT_OK.
 */
package com.cytelor.abm.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.util.bitmap.BitmapUtil;

import java.util.ArrayList;

public class PhotoWallActivity extends BaseActivity {
	private ViewPager pager;
	private MyPageAdapter adapter ;
	private ArrayList<View> listViews = null;
	private TextView txtNumber;
	private ArrayList<String> selectedPhotos;
	/**
	 * Index of the current page. Only onPageSelected updates it, and the delete handler uses it as
	 * the index to remove.
	 */
	private int count;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall_activity);
		
		selectedPhotos = getIntent().getStringArrayListExtra("selphotos");
		txtNumber = (TextView)findViewById(R.id.txtPhotoNumber);
		pager = (ViewPager)findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		for (int i=0;i<selectedPhotos.size();i++) {
			initListViews(BitmapUtil.decodeFile(FileManager2.getBpFilePath(selectedPhotos.get(i)),-1));
		}
		
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// The start page comes from the "ID" extra and defaults to 0.
		int id = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(id);
		showNumber(id, selectedPhotos.size());
	}
	
	private void initListViews(Bitmap bitmap) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);
	}
	
	/**
	 * 更改显示内容
	 * @param currPosition
	 * @param totalNum
	 */
	private void showNumber(int currPosition,int totalNum){
		// Shows a 1-based position. For example, index 2 of 5 shows "3/5".
		txtNumber.setText(String.valueOf(currPosition+1)+"/"+String.valueOf(totalNum));
	}
	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews;

		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			// The size is cached, so setListViews must be called after the list changes or
			// getCount stays stale.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position % size));
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
			// which the delete path relies on.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Any exception from addView is ignored, and the view is still returned as the page
			// key.
			try {
				((ViewPager) container)
						.addView(listViews.get(position % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(position % size);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key returned by instantiateItem is the view itself.
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		
		public void onPageScrollStateChanged(int arg0) {
		}

		
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		
		public void onPageSelected(int arg0) {
			count = arg0;
			showNumber(count, selectedPhotos.size());
		}
	};

	
	public void onDeleteBtnClick(View view) {
		// Deleting the only photo removes its file and path, returns the now-empty list and closes
		// the screen.
		if(listViews.size() ==1){
			FileManager2.getBpFile(selectedPhotos.get(0)).delete();
			selectedPhotos.remove(0);
			setReuslt();
			finish();
		}else{
			FileManager2.getBpFile(selectedPhotos.get(count)).delete();
			selectedPhotos.remove(count);
			// Clears the pager's views before removing the page, so the rebuilt pages come from
			// the updated list.
			pager.removeAllViews();
			listViews.remove(count);
			adapter.setListViews(listViews);
			adapter.notifyDataSetChanged();
		}
		// count still holds the removed index, so deleting index 1 of 3 shows "2/2".
		showNumber(count, listViews.size());
	}
	
	public void onReturnBtnClick(View view){
		setReuslt();
		finish();
	}
	
	private void setReuslt(){
		Intent data = new Intent();
		data.putStringArrayListExtra("selphotos", selectedPhotos);
		setResult(RESULT_OK, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current selection. Other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setReuslt();
			finish();
			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
