/*
 * Builds the third-party login request body and also takes on the LoginServerMessage and
 * DefaultEncryptMessage types. toByteArray converts the seven strings and sizes the buffer from
 * their lengths plus 11 fixed bytes. It then writes the two type bytes, followed by each string
 * after its length prefix, in a fixed order the receiver must follow.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 第三方登陆请求包
 * 
 */
public class ThirdPartyLoginReqMsg extends RequestMessage implements LoginServerMessage, DefaultEncryptMessage {

	/** 登陆方式  0-请求注册，1-成功后返回token登陆*/
	private byte enterType;	
	
    /** 登录类型 1：微信；2：qq;3:sina  */
    private byte loginType;   
    
    /** 客户端的唯一标识  */
    private String clientId;
      
    /** 客户端版本  */
    private String version;
    
    /** token标识 */
    private String token;     
     
    
    /** 用户唯一标识  */
    private String id; 
    
    /** 用户昵称 */
    private String name;   
    
    /** 用户性别 1:男；2：女 */
    private String sex;      
    
    /** 用户头像URL */
    private String avatar;   
		
	public ThirdPartyLoginReqMsg(byte enterType, byte loginType, String clientId, String version,
			String token, String id, String name, String sex, String avatar) {
		super();
		this.enterType = enterType;
		this.loginType = loginType;
		this.clientId = clientId;
		this.version = version;
		this.id = id;
		this.token = token;
		this.name = name;
		this.sex = sex;
		this.avatar = avatar;
	}


	@Override
	public byte[] toByteArray() {
		
		byte[] clientByte = ByteConvert.stringToByteArray(clientId);
		byte[] vByte = ByteConvert.stringToByteArray(version);
		byte[] tokenByte = ByteConvert.stringToByteArray(token);
		byte[] idByte = ByteConvert.stringToByteArray(id);
		byte[] nameByte = ByteConvert.stringToByteArray(name);
		byte[] sexByte = ByteConvert.stringToByteArray(sex);
		byte[] avatarByte = ByteConvert.stringToByteArray(avatar);
		

		// The 11 fixed bytes are: enterType and loginType (2); one-byte prefixes for clientId,
		// version, id, name and sex (5); and two-byte prefixes for token and avatar (4). For
		// example, a 16-byte clientId, 5-byte version and 32-byte token with the rest empty give
		// 64 bytes.
		byte[] result = new byte[1+2+clientByte.length + 1 + vByte.length
				               +2 + tokenByte.length+1+idByte.length
				               +1+nameByte.length+1+sexByte.length
				               +2+avatarByte.length];
		
		int len = 0;
		
		result[len] = enterType;
		len++;
		
		result[len] = loginType;
		len++;

		// One-byte prefixes keep only the low 8 bits, so clientId, version, id, name and sex must
		// each encode to fewer than 256 bytes.
		result[len] = (byte) clientByte.length;
		len++;
		len += ByteUtil.copyArray(result, len, clientByte);

		result[len] = (byte) vByte.length;
		len++;
		len += ByteUtil.copyArray(result, len, vByte);
		
		// The token and, later, the avatar URL get two-byte prefixes; the short cast keeps the low
		// 16 bits of their lengths.
		len += ByteUtil.copyArray(result, len, ByteConvert.shortToByteArray((short)tokenByte.length));
		len += ByteUtil.copyArray(result, len, tokenByte);
		
		result[len] = (byte) idByte.length;
		len ++;
		len += ByteUtil.copyArray(result, len, idByte);
		
		result[len] = (byte) nameByte.length;
		len ++;
		len += ByteUtil.copyArray(result, len, nameByte);
		
		// sex is sent as a prefixed string, even though its field comment lists the codes 1 and 2.
		result[len] = (byte) sexByte.length;
		len ++;
		len += ByteUtil.copyArray(result, len, sexByte);
		
		len += ByteUtil.copyArray(result, len, ByteConvert.shortToByteArray((short)avatarByte.length));
		len += ByteUtil.copyArray(result, len, avatarByte);

		return result;
	}


	@Override
	public String toString() {
		
		// The text omits enterType and sex, and the labels follow values with no separator.
		StringBuffer str = new StringBuffer();
		
		str.append("loginType:").append(loginType)
		.append("clientId:").append(clientId)
		.append("version:").append(version)
		.append("token:").append(token)
		.append("id:").append(id)
		.append("name:").append(name)
		.append("avatar:").append(avatar);
		
		return str.toString();
	}
}
