/*
 * Shows one album's pictures in a grid whose check marks follow a selection list owned by the
 * caller. Taps change that list in place rather than a copy, so the screen sees every change
 * without a callback. getView binds each cell from dataList and reads selectedPhotos for its check
 * icon. Each accepted tap calls notifyDataSetChanged so that all visible check marks are redrawn.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytelor.abm.R;
import com.cytelor.abm.share.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of one album. Tapping a picture adds its path to, or removes it from, the selection
 * list the screen passed in. At most MAX_SELECTED pictures can be chosen; one more sends message
 * 0 to the handler instead.
 */
public class PhotoGridAdapter extends BaseAdapter {

	/**
	 * Compared with the list size before a path is added, so once 9 paths are held the tenth
	 * unchecked picture is refused.
	 */
	private static final int MAX_SELECTED = 9;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ImageItem> dataList;
	private Handler mHandler;
	/**
	 * The caller's own list, kept by reference; entries are image paths matched with equals.
	 */
	private ArrayList<String> selectedPhotos;

	public PhotoGridAdapter(Context context, List<ImageItem> dataList, Handler handler,
			ArrayList<String> selectedPhotos) {
		this.mContext = context;
		this.dataList = dataList;
		this.mHandler = handler;
		this.selectedPhotos = selectedPhotos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view keeps its holder in the tag, so findViewById runs only when a cell is
		// first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.w_photo_grid_item, parent, false);
			holder = new ViewHolder();
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.w_photo_image);
			holder.imgCheck = (ImageView) convertView.findViewById(R.id.w_photo_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image and check state are bound on every call, because a recycled view still shows
		// its previous position's picture and mark.
		final String path = dataList.get(position).imagePath;
		Glide.with(mContext).load(new File(path)).into(holder.imgPhoto);
		holder.imgCheck.setImageResource(selectedPhotos.contains(path) ? R.drawable.w_check_on
				: R.drawable.w_check_off);
		// A fresh listener on each bind makes the captured path match the position now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPhotos.contains(path)) {
					selectedPhotos.remove(path);
				} else if (selectedPhotos.size() >= MAX_SELECTED) {
					// Reached only for an unchecked picture while the list is full; a checked
					// picture can still be unchecked at the limit because the contains test runs
					// first.
					if (mHandler != null) {
						mHandler.sendEmptyMessage(0);
					}
					// Returning here skips notifyDataSetChanged, since the selection did not
					// change.
					return;
				} else {
					selectedPhotos.add(path);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView imgPhoto;
		ImageView imgCheck;
	}
}
