/*
 * Mutable group filled by AlbumHelper, which raises count each time it adds to imageList.
 */
package com.cytelor.abm.share;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个目录及其中的图片。
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
