/*
 * Reads every image row from the media store, newest first, and groups the rows by bucket id into
 * ImageBucket objects holding ImageItem entries. The single instance from getHelper needs init
 * called with a Context before the first read, because the query runs through the ContentResolver
 * stored there. The grouped result is cached until a refresh is asked for.
 */
package com.cytelor.abm.share;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读出本机图片, 按目录分组。
 */
public class AlbumHelper {

	/**
	 * Created lazily in getHelper, which is synchronized on the class.
	 */
	private static AlbumHelper instance;

	private ContentResolver cr;
	/** 以目录 id 为键, 按最新图片在前的顺序 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set only after the query loop finishes without an exception. A failed read is therefore
	 * retried on the next call even without refresh.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Keeps the first ContentResolver only; later calls with other contexts change nothing.
	 */
	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 图片目录列表; refresh 为 true 或还没读过时重新读取媒体库。
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list on each call, so callers can reorder it without touching the cache.
		// The ImageBucket objects inside are still the cached ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so that a refresh does not add the same images to a bucket twice.
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// The DATE_ADDED desc order plus LinkedHashMap insertion order puts the bucket with
			// the newest image first, and keeps each bucket's images newest first.
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_ADDED + " desc");
			// query may return null. The loop then ends at once and the list is still marked as
			// built, empty.
			while (cursor != null && cursor.moveToNext()) {
				String id = cursor.getString(0);
				String bucketId = cursor.getString(1);
				String bucketName = cursor.getString(2);
				String path = cursor.getString(3);
				// Rows without a file path are skipped, so they neither create a bucket nor add to
				// a count.
				if (path == null) {
					continue;
				}
				// A null bucketId is a valid LinkedHashMap key, so all such rows are grouped under
				// it.
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = path;
				bucket.imageList.add(item);
				// count rises with each added item, so it matches imageList.size().
				bucket.count++;
			}
			hasBuildImagesBucketList = true;
		} catch (Exception e) {
			LogUtil.e("buildImagesBucketList " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
