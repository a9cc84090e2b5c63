/*
 * Draft of a share that has not been posted yet, turned into JSON by Gson and kept in
 * SharedPreferences, as the class comment says. With no serialized-name annotations, Gson uses the
 * private field names as the stored keys. Renaming a field therefore stops an already-saved draft
 * from reading its old value back into that field.
 */
package com.cytelor.abm.pojo;

import java.util.ArrayList;

/**
 * 未发表的分享草稿, 以 Gson 存入 SharedPreferences(SaveObjectUtils)。
 */
public class SaveShareInfoStuats {

	private byte type;
	private int recordTime;
	private String photoUrl;
	private String videoUrl;
	private int from;
	private String description;
	/**
	 * The getter and setter pass this list by reference, so a caller that changes the returned
	 * list changes the draft itself.
	 */
	private ArrayList<String> selectedPhotos;
	/**
	 * A byte code kept apart from type; nothing in this class reads or checks either value.
	 */
	private byte punshIndustry;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<String> getSelectedPhotos() {
		return selectedPhotos;
	}

	public void setSelectedPhotos(ArrayList<String> selectedPhotos) {
		this.selectedPhotos = selectedPhotos;
	}

	public byte getPunshIndustry() {
		return punshIndustry;
	}

	public void setPunshIndustry(byte punshIndustry) {
		this.punshIndustry = punshIndustry;
	}
}
