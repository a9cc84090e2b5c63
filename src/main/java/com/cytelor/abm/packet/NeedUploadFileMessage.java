/*
 * Takes one server address; implementers such as AvatarSetReqMsg write it into their body.
 */
package com.cytelor.abm.packet;

/**
 * 需要先上传文件的消息，上传完成后设置文件地址再发送
 */
public interface NeedUploadFileMessage {

	void setServerFileUrl(String url);
}
