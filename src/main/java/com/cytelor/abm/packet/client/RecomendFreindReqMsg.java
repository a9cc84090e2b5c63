/*
 * Encodes a starting id together with area and classify values as three ints, each filled through
 * a setter before serialising.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 推荐找朋友 用户信息上传
 */
public class RecomendFreindReqMsg extends RequestMessage {
	private int startId;
	private int area;
	private int classify;

	public int getStartId() {
		return startId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	@Override
	public byte[] toByteArray() {
		byte[] areaBytes = ByteConvert.intToByteArray(getArea());
		byte[] classifyBytes = ByteConvert.intToByteArray(getClassify());
		byte[] startIdBytes = ByteConvert.intToByteArray(getStartId());
		// The wire order is area, classify, startId, which is not the field order. The cursor i
		// moves forward by each int's encoded length.
		byte[] dest = new byte[areaBytes.length + classifyBytes.length + startIdBytes.length];
		int i = 0;
		ByteUtil.copyArray(dest, i, areaBytes);
		i += areaBytes.length;
		ByteUtil.copyArray(dest, i, classifyBytes);
		i += classifyBytes.length;
		ByteUtil.copyArray(dest, i, startIdBytes);
		return dest;
	}

	@Override
	public String toString() {
		// The log text joins area and classify with no separator. Area 1 with classify 23 and area
		// 12 with classify 3 both print as 123.
		return new StringBuffer().append(area).append(classify).toString();
	}

}
