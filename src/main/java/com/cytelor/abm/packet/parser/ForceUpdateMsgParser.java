/*
 * Parses the forced update notice. Four header bytes give the version and install URL lengths (one
 * byte each) and a two-byte description length, and the three strings follow in that order.
 * Negative lengths or a short array give null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ForceUpdateRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * FORCE_UPDATE_RSP 
 * 强制更新消息解析
 * <version_len(1)><install_url_len(1)><description_len(u16)>
 * <version(变长)><install_url(变长)><description(变长)>
 */
public class ForceUpdateMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 4)) {
			return null;
		}
		// Both one-byte lengths widen with their sign, so values of 128 or more become negative
		// and are rejected.
		int version_len = data[0];
		int install_url_len = data[1];
		//正在升级的消息描述
		int description_len = ByteConvert.byteArrayToShort(data, 2);
		//长度校验错误
		if (version_len < 0 || install_url_len < 0
				|| description_len < 0) {
			return null;
		}
		int begin = 4;
		// For lengths 3, 10 and 20, the strings occupy indexes 4 to 36, so at least 37 bytes are
		// required.
		if (!dataMinLength(data, begin + version_len + install_url_len + description_len)) {
			return null;
		}
		ForceUpdateRspMsg forceUpdate = new ForceUpdateRspMsg();
		forceUpdate.setVersion(ByteConvert.fromByte(data, begin, version_len));
		begin += version_len;
		forceUpdate.setInstallUrl(ByteConvert.fromByte(data, begin, install_url_len));
		begin += install_url_len;
		forceUpdate.setDescription(ByteConvert.fromByte(data, begin, description_len));
		return forceUpdate;
	}

}
