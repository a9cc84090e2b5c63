/*
 * Encodes two strings, the push alias and the phone type, each as a one-byte length followed by
 * its bytes. Both values come from the setters.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 个推用户信息上传
 *
 */
public class PushMessageInfoReqMsg extends RequestMessage{

    private String pushAlia;    //个推标识
    private String phoneType;
    
	public String getPushAlia() {
		return pushAlia;
	}
	public void setPushAlia(String pushAlia) {
		this.pushAlia = pushAlia;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
    @Override
    public byte[] toByteArray() {
    	byte[] pushAliaBytes = ByteConvert.stringToByteArray(getPushAlia());
    	byte[] phoneTypeBytes = ByteConvert.stringToByteArray(getPhoneType());
    	// Each string takes one prefix byte plus its own bytes. An alias of 10 bytes and a phone
    	// type of 7 bytes give 1 + 10 + 1 + 7 = 19.
    	byte[] dest = new byte[1 + pushAliaBytes.length + 1 + phoneTypeBytes.length];
        int index = 0;
        dest[index++] = (byte)pushAliaBytes.length;
        ByteUtil.copyArray(dest, index, pushAliaBytes);
        // index must move past the alias bytes before the second prefix is written. Without this
        // step the prefix would overwrite the alias data.
        index += pushAliaBytes.length;
        dest[index++] = (byte)phoneTypeBytes.length;
        ByteUtil.copyArray(dest, index, phoneTypeBytes);
        
        return dest;
    }
	@Override
	public String toString() {
		return "";
	}
    
}
