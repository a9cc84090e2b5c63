package com.cytelor.abm.packet;

import static org.junit.Assert.assertArrayEquals;

import com.cytelor.abm.packet.client.SearchUserReqMsg;

import org.junit.Test;

public class RequestEncodingTest {

	/** i64 startId, i32 num, s8 key, u8 type, u8 searchType: big-endian, UTF-8 */
	@Test
	public void searchUserRequestEncodesItsDescribedLayout() {
		byte[] body = new SearchUserReqMsg(7L, 36, "张", (byte) 1, (byte) 2).toByteArray();

		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 36, 3, (byte) 0xE5, (byte) 0xBC,
				(byte) 0xA0, 1, 2 }, body);
	}
}
