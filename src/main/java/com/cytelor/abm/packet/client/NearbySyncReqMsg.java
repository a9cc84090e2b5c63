/*
 * Serializes a nearby query in a fixed order. First come longitude and latitude as length-prefixed
 * strings and a sex byte. Then time and startId follow as longs, and num and version as ints, all
 * converted by ByteConvert. The coordinates travel as text rather than numbers, so the precision
 * sent is whatever the caller's strings hold.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 附近的人同步Req消息
 * 
 */
public class NearbySyncReqMsg extends RequestMessage {
	private String lon;
	private String lat;
	private byte sex;
	private long time;
	private long startId;
	private int num;
	private int version;

	public NearbySyncReqMsg(String lon, String lat, byte sex, long time,
			long startId, int num, int version) {
		this.lon = lon;
		this.lat = lat;
		this.sex = sex;
		this.time = time;
		this.startId = startId;
		this.num = num;
		this.version = version;
	}

	public byte[] toByteArray() {
		byte[] lonBytes = ByteConvert.stringToByteArray(lon);
		byte[] latBytes = ByteConvert.stringToByteArray(lat);
		byte[] timeBytes = ByteConvert.longToByteArray(time);
		byte[] startIdBytes = ByteConvert.longToByteArray(startId);
		byte[] numBytes = ByteConvert.intToByteArray(num);
		byte[] versionBytes = ByteConvert.intToByteArray(version);

		// The 2 covers the two coordinate prefixes and the 1 covers the sex byte; coordinates of
		// 10 and 9 bytes give 2 + 19 + 1 plus the four numeric widths.
		int size = (2 + lonBytes.length + latBytes.length) + 1
				+ timeBytes.length + startIdBytes.length + numBytes.length
				+ versionBytes.length;
		byte[] ret = new byte[size];

		int offset = 0;
		// 经度
		ret[offset] = (byte) lonBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, lonBytes);
		offset += lonBytes.length;

		// 纬度
		ret[offset] = (byte) latBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, latBytes);
		offset += latBytes.length;

		// 性别
		ret[offset] = sex;
		offset += 1;

		// 时间
		ByteUtil.copyArray(ret, offset, timeBytes);
		offset += timeBytes.length;

		// startId
		ByteUtil.copyArray(ret, offset, startIdBytes);
		offset += startIdBytes.length;

		// num and version follow startId with no separators, so their offsets shift with the two
		// coordinate lengths written earlier.
		ByteUtil.copyArray(ret, offset, numBytes);
		offset += numBytes.length;

		ByteUtil.copyArray(ret, offset, versionBytes);
		offset += versionBytes.length;

		return ret;
	}

	public String toString() {
		return new StringBuffer().append("lon:").append(lon).append(" lat:")
				.append(lat).append(" sex:").append(sex).append(" time:")
				.append(time).append(" startId:").append(startId).append(
						" num:").append(num).append(" version:")
				.append(version).toString();
	}
}
