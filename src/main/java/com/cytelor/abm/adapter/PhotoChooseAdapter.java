/*
 * Adapts a list of ImageBucket albums for an AdapterView. Each row shows the album name, its
 * picture count in brackets and its first picture, loaded with Glide. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytelor.abm.R;
import com.cytelor.abm.share.ImageBucket;

import java.io.File;
import java.util.List;

/**
 * 相册列表: each album with its first picture, its name and how many pictures it holds.
 */
public class PhotoChooseAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ImageBucket> dataList;

	public PhotoChooseAdapter(Context context, List<ImageBucket> dataList) {
		this.mContext = context;
		this.dataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly whenever the
		// count is above zero.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent for layout params but not attached, since an AdapterView
			// adds the row itself.
			convertView = mInflater.inflate(R.layout.w_photo_choose_item, parent, false);
			holder = new ViewHolder();
			holder.imgBucket = (ImageView) convertView.findViewById(R.id.w_bucket_image);
			holder.txtName = (TextView) convertView.findViewById(R.id.w_bucket_name);
			holder.txtCount = (TextView) convertView.findViewById(R.id.w_bucket_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		int count = bucket.imageList == null ? 0 : bucket.imageList.size();
		holder.txtName.setText(bucket.bucketName);
		// An album of 12 pictures shows "(12)"; a null image list shows "(0)".
		holder.txtCount.setText("(" + count + ")");
		if (count > 0) {
			Glide.with(mContext).load(new File(bucket.imageList.get(0).imagePath))
					.into(holder.imgBucket);
		} else {
			// The image is cleared for empty albums, or a recycled row would keep another album's
			// picture.
			holder.imgBucket.setImageDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imgBucket;
		TextView txtName;
		TextView txtCount;
	}
}
