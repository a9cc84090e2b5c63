/*
 * Tracks upload progress in a static map keyed by the command plus the hex form of the encoded id,
 * and tells registered observers about every update after the first. initUploadProgress or the
 * first updateProgress creates an entry. Later updates store the sent size and notify, and the
 * entry is dropped once the sent size reaches the total. The getters rebuild keys from fixed
 * command prefixes to look entries up.
 */
package com.cytelor.abm.file;

import com.cytelor.abm.util.ByteConvert;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class UploadProgress {

	public final static class Progress {
		public int command;
		public int totalSize;
		public int sendSize;
		public boolean uploadOver;
	}

	private static final Map<String, Progress> progressMap = new HashMap<String, Progress>();
	private static final List<UploadProgressObserver> observerList = new LinkedList<UploadProgressObserver>();

	/**
	 * Observers are matched with equals, so attaching the same one twice still yields one
	 * notification per update.
	 */
	public static void attachObserver(UploadProgressObserver observer) {
		if (observerList.contains(observer)) {
			return;
		}

		observerList.add(observer);
	}

	public static void dettachObserver(UploadProgressObserver observer) {
		observerList.remove(observer);
	}

	private static void notifyObservers(int command, long id, boolean overOfUpload) {
		for (UploadProgressObserver observer : observerList) {
			observer.updateUploadProgress(command, id, overOfUpload);
		}
	}

	public static void clearProgress() {
		progressMap.clear();
	}

	public static void updateProgress(final int command, final long jdata, final int sendSize) {
		// The total of 1 is used only when this call creates the entry, so any positive sent size
		// then counts as finished. For an existing entry, the stored total applies.
		updateProgress(command, jdata, 1, sendSize);
	}

	public static void updateProgress(final int command, final long jdata, final int totalSize, final int sendSize) {
		final String key = command + ByteConvert.byteArrayToHexString(encodeJdata(jdata));
		if (progressMap.containsKey(key)) {
			final Progress progress = progressMap.get(key);
			progress.sendSize = sendSize;
			// Example: initUploadProgress(101, 7, 500) stores 0 of 500. Sending 200 notifies with
			// not finished; sending 500 removes the entry and notifies with finished.
			progress.uploadOver = sendSize < progress.totalSize ? false : true;

			if (progress.uploadOver) {
				progressMap.remove(key);
			} else {
				progressMap.put(key, progress);
			}

			notifyObservers(command, jdata, progress.uploadOver);
		} else {
			final Progress progress = new Progress();
			progress.command = command;
			progress.totalSize = totalSize;
			progress.sendSize = sendSize;
			progress.uploadOver = sendSize < totalSize ? false : true;
			progressMap.put(key, progress);
		}
	}

	private static String getChatKey(long targetID) {
		StringBuffer sb = new StringBuffer();
		sb.append("101");
		sb.append(ByteConvert.byteArrayToHexString(encodeJdata(targetID)));
		return sb.toString();
	}

	private static String getGroupChatKey(long targetID) {
		StringBuffer sb = new StringBuffer();
		sb.append("704");
		sb.append(ByteConvert.byteArrayToHexString(encodeJdata(targetID)));
		return sb.toString();
	}

	private static String getBpKey(long bp_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("1326");
		sb.append(ByteConvert.byteArrayToHexString(encodeJdata(bp_id)));
		return sb.toString();
	}

	/**
	 * Builds the same key that updateProgress builds for command 101, so only entries recorded
	 * under that command are found. Ids below 1 return null without a lookup.
	 */
	public static Progress getChatUploadProgress(long targetID) {
		if (targetID < 1) {
			return null;
		}

		Progress progress = progressMap.get(getChatKey(targetID));
		return progress;
	}

	public static Progress getGroupChatUploadProgress(long targetID) {
		if (targetID < 1) {
			return null;
		}

		Progress progress = progressMap.get(getGroupChatKey(targetID));
		return progress;
	}

	public static Progress getBpUploadProgress(long bp_id) {
		if (bp_id < 1) {
			return null;
		}
		Progress progress = progressMap.get(getBpKey(bp_id));

		return progress;
	}

	public static void initUploadProgress(final int command, final long jdata, final int totalSize) {
		// Ids below 1 are ignored, matching the getters, which never look such ids up.
		if (jdata < 1) {
			return;
		}

		updateProgress(command, jdata, totalSize, 0);
	}

	public static long decodeJdata(byte[] jdata) {
		if (jdata == null) {
			return 0;
		}
		return ByteConvert.byteArrayToLong(jdata, 0);
	}

	public static byte[] encodeJdata(long jdata) {
		return ByteConvert.longToByteArray(jdata);
	}
}
