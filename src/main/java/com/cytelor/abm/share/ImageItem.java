/*
 * Being Serializable lets an ImageItem go into an Intent or Bundle extra. isSelected starts false
 * for each new item.
 */
package com.cytelor.abm.share;

import java.io.Serializable;

/**
 * 相册中的一张图片。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 媒体库中的 _id */
	public String imageId;
	/** 本地文件路径 */
	public String imagePath;
	public boolean isSelected = false;
}
