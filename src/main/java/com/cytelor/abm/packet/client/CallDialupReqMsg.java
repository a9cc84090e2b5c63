/*
 * Encodes an outgoing call request in four parts, in order: the local call id, the call type byte,
 * the account type byte, and the callee account as a one-byte count followed by its bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 发起呼叫
 */
public class CallDialupReqMsg extends RequestMessage {
    
    private long localCallId;
    
    private byte callType;         // 呼叫类型
    
    private byte accountType;
    
    private String account;         // 被呼叫的账号
    
    public CallDialupReqMsg(long localCallId, byte callType, byte accountType,
            String account) {
        this.localCallId = localCallId;
        this.callType = callType;
        this.accountType = accountType;
        this.account = account;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] localCallIdByte = ByteConvert.longToByteArray(localCallId);
        
        byte[] accountByte = ByteConvert.stringToByteArray(account);
        
        // The fixed 8 reserves room for the call id. For example, a 6-byte account gives 8 + 1 + 1
        // + 7 = 17 bytes.
        int length = 8 + 1 + 1 + (1 + accountByte.length);
        
        byte[] result = new byte[length];
        
        ByteUtil.copyArray(result, 0, localCallIdByte);
        
        // Later offsets follow the converted id's actual length. With 8 bytes, the call type is at
        // 8, the account type at 9, the count at 10 and the account from 11.
        int offset = 0 + localCallIdByte.length;
        result[offset] = callType;
        
        int accountTypeOffset = offset + 1;
        result[accountTypeOffset] = accountType;
        
        int accountOffset = accountTypeOffset + 1;
        // The count is one byte, so the account must encode to at most 255 bytes.
        result[accountOffset] = (byte)accountByte.length;
        ByteUtil.copyArray(result, accountOffset + 1, accountByte);
        
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("localCallId: ").append(localCallId);
        sb.append("callType: ").append(callType);
        sb.append("accountType: ").append(accountType);
        sb.append("account: ").append(account);
        return sb.toString();
    }
}
