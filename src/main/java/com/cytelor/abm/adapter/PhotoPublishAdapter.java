package com.cytelor.abm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytelor.abm.R;
import com.cytelor.abm.widget.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a share being written, followed by an "add a photo" cell while fewer than
 * MAX_PHOTOS are chosen. The pictures can be reordered by dragging; the chosen paths move with
 * them, so getSelectedPhotos() gives them in the new order.
 */
public class PhotoPublishAdapter extends BaseAdapter implements DragGridView.DragGridAdapter {

	private static final int MAX_PHOTOS = 9;

	private LayoutInflater mInflater;
	private List<Bitmap> bitmaps;
	private ArrayList<String> selectedPhotos = new ArrayList<String>();

	public PhotoPublishAdapter(Context context, List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		mInflater = LayoutInflater.from(context);
	}

	public void setSelectedPhotos(ArrayList<String> selectedPhotos) {
		this.selectedPhotos = selectedPhotos == null ? new ArrayList<String>() : selectedPhotos;
	}

	public ArrayList<String> getSelectedPhotos() {
		return selectedPhotos;
	}

	@Override
	public int getCount() {
		int count = bitmaps.size();
		return selectedPhotos.size() < MAX_PHOTOS ? count + 1 : count;
	}

	/**
	 * The picture at position, or null for the "add" cell.
	 */
	@Override
	public Bitmap getItem(int position) {
		return position < bitmaps.size() ? bitmaps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgPhoto;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.w_photo_publish_item, parent, false);
			imgPhoto = (ImageView) convertView.findViewById(R.id.w_photo_image);
			convertView.setTag(imgPhoto);
		} else {
			imgPhoto = (ImageView) convertView.getTag();
		}
		if (position < bitmaps.size()) {
			imgPhoto.setImageBitmap(bitmaps.get(position));
		} else {
			imgPhoto.setImageResource(R.drawable.w_photo_add);
		}
		return convertView;
	}

	/**
	 * Pictures can be dragged; the "add" cell cannot.
	 */
	@Override
	public boolean isDraggable(int position) {
		return position < bitmaps.size() && position < selectedPhotos.size();
	}

	@Override
	public void reorderItems(int from, int to) {
		bitmaps.add(to, bitmaps.remove(from));
		selectedPhotos.add(to, selectedPhotos.remove(from));
		notifyDataSetChanged();
	}
}
