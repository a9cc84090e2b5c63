/*
 * Parses the version update check response. Six header bytes give status, type and the lengths of
 * the version, install URL and description, and the three strings follow back to back. A trailing
 * must_update byte is read only when present.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CheckUpdateRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * CHECK_UPDATE_RSP
 * 检查版本更新消息解析
 * <status(1)><type(1)><version_len(1)><install_url_len(1)><description_len(u16)>
 * <version(变长)><install_url(变长)><description(变长)><must_update(1)>
 */
public class CheckUpdateMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 6)) {
			return null;
		}
		// Array bytes widen to int with their sign, so a length byte of 128 or more becomes
		// negative and fails the check below.
		int version_len = data[2];
		int install_url_len = data[3];
		int description_len = ByteConvert.byteArrayToShort(data, 4);
		//长度校验错误
		if (version_len < 0 || install_url_len < 0
				|| description_len < 0) {
			return null;
		}
		int begin = 6;
		// For lengths 3, 10 and 20, the strings run from index 6 to 38 and the array needs 39
		// bytes.
		if (!dataMinLength(data, version_len + install_url_len
						+ description_len + begin)) {
			return null;
		}
		//创建响应包
		CheckUpdateRspMsg checkUpdateRsp = new CheckUpdateRspMsg();
		//状态
		checkUpdateRsp.setStatus(data[0]);
		//类型
		checkUpdateRsp.setType(data[1]);
		//返回字符串
		checkUpdateRsp.setVersion(ByteConvert.fromByte(data, begin, version_len));
		begin += version_len;
		checkUpdateRsp.setInstallUrl(ByteConvert.fromByte(data, begin, install_url_len));
		begin += install_url_len;
		checkUpdateRsp.setDescription(ByteConvert.fromByte(data, begin, description_len));
		begin += description_len;
		// In that example, must_update is read from index 39 only when the array has at least 40
		// bytes; otherwise the setter is never called.
		if (data.length > begin) {
			//可选的强制更新标志
			checkUpdateRsp.setMustUpadate(data[begin]);
		}
		return checkUpdateRsp;
	}

}
