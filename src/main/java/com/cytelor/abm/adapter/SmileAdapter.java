/*
 * Builds the cells for one page of a smile grid. The constructor sets the shared SmilesManager to
 * one smile type, reads that type's face strings and image resource ids, and copies one page's
 * slice (up to 32) into per-page arrays. getCount, getItem and getView then work only on that
 * slice, and each cell shows the image and keeps the face string as the ImageView's tag.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytelor.abm.R;
import com.cytelor.abm.widget.SmilesManager;

/**
 * 表情适配器
 */
public class SmileAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the holder of the row bound most recently, because getView overwrites it on every
	 * call.
	 */
	public ViewHolder viewHolder = null;
	private String[] face;
	private int[] faceRes;
	private String[] currentFace;
	private int[] currentFaceRes;
	/**
	 * Page p covers indices 32*p to 32*p+31 of the full face and resource arrays.
	 */
	private int pageSize = 32;

	public SmileAdapter(Context context, int page, int smileType) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		setSmileType(page, smileType);
	}

	private void setSmileType(int page, int smileType) {
		SmilesManager sm = SmilesManager.getInstance(mContext);
		// The type must be set on the shared manager before getCurrentFace and getCurrentResources
		// are read, because those reads return whatever type is current.
		sm.setCurrenttype(smileType);
		face = sm.getCurrentFace();
		faceRes = sm.getCurrentResources();
		int len;
		// On the last page, as counted by getFaceTypePage, the length is the remainder. For
		// example, 70 faces on page 2 gives 70-64=6. Every other page takes a full 32.
		if (page == sm.getFaceTypePage(face.length) - 1) {
			len = face.length - pageSize * page;
		} else {
			len = pageSize;
		}

		currentFace = new String[len];
		currentFaceRes = new int[len];

		// Index i of the page maps to index i+32*page of the full arrays, and both arrays are
		// filled in step so that the image and string positions match.
		for (int i = 0; i < currentFace.length; i++) {
			currentFace[i] = face[i + pageSize * page];
			currentFaceRes[i] = faceRes[i + pageSize * page];
		}
	}

	public int getCount() {
		if (null == currentFace) {
			return 0;
		}
		return currentFace.length;
	}

	public String getItem(int position) {
		return currentFace[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		if (convertView == null) {
			grid = mInflater.inflate(R.layout.smiles_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.smiles = (ImageView) grid.findViewById(R.id.smiles);
			grid.setTag(viewHolder);
		} else {
			grid = convertView;
			viewHolder = (ViewHolder) grid.getTag();
		}
		viewHolder.smiles.setImageResource(currentFaceRes[position]);
		// The face string is stored on the image view, so the view carries the text that goes with
		// its picture.
		viewHolder.smiles.setTag(currentFace[position]);
		return grid;
	}

	public static class ViewHolder {
		public ImageView smiles = null;
	}
}
