/*
 * Shows one grid cell per photo URL of a multi-photo share: setData takes the split URL array, and
 * getView loads each cell's small-picture thumbnail asynchronously, reusing cells through a
 * ViewHolder kept in the view's tag.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytelor.abm.R;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.util.bitmap.BitmapManager;

public class RealizePhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * Holder of the most recently bound cell; only meaningful inside getView.
	 */
	private ViewHolder viewHolder = null;
	private String[] photo;

	public RealizePhotoAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);

	}

	public int getCount() {

		return photo == null ? 0 : photo.length;
	}


	public String getItem(int position) {

		return photo[position];
	}

	public long getItemId(int position) {

		return position;
	}

	public void setData(String[] photo) {
		this.photo = photo;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// New cells are inflated with their holder stored in the tag; recycled cells take the
		// holder back from the tag instead of repeating findViewById.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.realize_photo_gridview_item, null);
			viewHolder = new ViewHolder();

			viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		String photoUrl = photo[position];
		// Each URL is turned into its small-picture form before loading, with the type 1 default
		// share image as the default.
		String smallPhotoUrl = FileManager.getInstance().getSmallPictureUrl(photoUrl);

		ImageLoader.instance().showImageAsyn(viewHolder.imgPhoto,
				smallPhotoUrl, BitmapManager.getDefaultShareAvatar(mContext,(byte) 1),14400);


		return convertView;
	}

	static class ViewHolder {

		ImageView imgPhoto = null;

	}
}
