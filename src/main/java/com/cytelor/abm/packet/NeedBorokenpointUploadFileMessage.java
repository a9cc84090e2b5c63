/*
 * Unlike the single-file variant, it takes a whole list of server addresses.
 */
package com.cytelor.abm.packet;

import java.util.List;

/**
 * 需要先断点上传文件的消息，上传完成后设置文件地址再发送
 */
public interface NeedBorokenpointUploadFileMessage {

	void setServerFileUrl(List<String> urls);
}
