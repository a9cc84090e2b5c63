/*
 * Fills a grid with gift thumbnails and prices from the list passed to setData. getView stores the
 * gift in a shared field and gets the cell's holder. The two helpers then read both fields to load
 * the thumbnail asynchronously and set the price text.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.bitmap.BitmapManager;

import java.util.List;

public class GiftsAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<GiftInfo> mData;
	/**
	 * Gift of the cell being bound; set at the start of getView and read by both helpers.
	 */
	private GiftInfo giftInfo;
	/**
	 * Holder of the cell being bound, replaced on each getViewHolder call.
	 */
	private ViewHolder viewHolder = null;
	
	public GiftsAdapter(Context context){
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list without notifying, so callers refresh the grid themselves.
	 */
	public void setData(List<GiftInfo> data) {
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null.
		if(mData == null){
			return 0;
		}else{
			return mData.size();
		}
	}

	@Override
	public GiftInfo getItem(int position) {
		if(mData == null){
			return null;
		}else{
			return mData.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// mData is read directly; with a null list getCount is 0, so the grid has no position to
		// ask for.
		giftInfo = mData.get(position);
		View view = getViewHolder(convertView);
		showHeldBaby();
		showBabyInfo();
		return view;	
	}
	
	private View getViewHolder(View convertView) {
		// Only a missing cell is inflated; a recycled one brings its holder back from the tag.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.gift_info_gridview_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.imgGift = (ImageView) convertView
					.findViewById(R.id.imgBaby);
			viewHolder.GiftPrice = (TextView) convertView
					.findViewById(R.id.txtBabyPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	private void showHeldBaby() {
		// Loads the thumbnail asynchronously, passing the app's default picture.
		ImageLoader.instance().showImageAsyn(viewHolder.imgGift,
				giftInfo.getThumbUrl(),
				BitmapManager.getDefaultPicture(mContext),
				13500);
	}
	
	private void showBabyInfo() {
		// The price is shown as String.valueOf of the stored value, with no formatting.
		viewHolder.GiftPrice.setText(String.valueOf(giftInfo.getPrice()));
	}

	static class ViewHolder {
		ImageView imgGift = null;
		TextView GiftPrice = null;
	}
	

}
