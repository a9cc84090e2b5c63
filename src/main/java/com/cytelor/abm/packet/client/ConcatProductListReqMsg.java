/*
 * Holds product list query parameters set through accessors. It packs them as uid, classify, then
 * a keyWorld with a length prefix.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ConcatProductListReqMsg extends RequestMessage {

	private int classify;  // 商品毕加分类ID
	private String keyWorld; // 商品匹配值
	private int uid;
	
	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public String getKeyWorld() {
		return keyWorld;
	}

	public void setKeyWorld(String keyWorld) {
		this.keyWorld = keyWorld;
	}

	public String toString() {
		return String.valueOf(uid);
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public byte[] toByteArray() {

		byte[] bKeyWorld = ByteConvert.stringToByteArray(keyWorld);
		// The fixed offsets require intToByteArray to return 4 bytes: uid at 0–3, classify at 4–7,
		// the keyword length at 8 and the keyword from 9. A 6-byte keyword yields 15 bytes.
		byte[] data = new byte[4 + 4 + 1 + bKeyWorld.length];
		ByteUtil.copyArray(data, 0,ByteConvert.intToByteArray(uid));
		ByteUtil.copyArray(data, 4,ByteConvert.intToByteArray(classify));
		data[8] = (byte) bKeyWorld.length;
		ByteUtil.copyArray(data, 9,bKeyWorld);
		return data;
	}

}
