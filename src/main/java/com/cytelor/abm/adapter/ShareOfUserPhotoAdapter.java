/*
 * Supplies thumbnail cells for a grid of photo URLs given through setData, reusing cell views
 * through ViewHolder. Each cell loads the small-picture URL that FileManager derives from its
 * entry.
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

public class ShareOfUserPhotoAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder = null;
	private String[] photo;

	public ShareOfUserPhotoAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		// A null array yields zero cells.
		return photo == null ? 0 : photo.length;
	}

	public String getItem(int position) {
		// Unlike getCount, this has no null or bounds check, so a null array or a bad position
		// throws.
		return photo[position];
	}

	public void setData(String[] photo) {
		this.photo = photo;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.shareofuser_photo_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The placeholder is the default share avatar for type 1, the type that
		// ShareOfUserGridAdapter treats as photo shares.
		String url = FileManager.getInstance().getSmallPictureUrl(photo[position]);
		ImageLoader.instance().showImageAsyn(viewHolder.imgPhoto, url,
				BitmapManager.getDefaultShareAvatar(mContext, (byte) 1), 14400);// 显示图片缩略图
		return view;
	}

    static class ViewHolder{
        ImageView imgPhoto = null;
    }

}
