package com.cytelor.abm.activity.adapter;

/**
 * A cover picture: its file path on the image host, the host's domain prefix, and the full url
 * to show it.
 */
public class ImageInfo {

	private String ImageFile;
	private String ImageDomain;
	private String ImageUrl;

	public ImageInfo(String imageFile, String imageDomain, String imageUrl) {
		this.ImageFile = imageFile;
		this.ImageDomain = imageDomain;
		this.ImageUrl = imageUrl;
	}

	public String getImageFile() {
		return ImageFile;
	}

	public String getImageDomain() {
		return ImageDomain;
	}

	public String getImageUrl() {
		return ImageUrl;
	}
}
