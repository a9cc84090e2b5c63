/*
 * Encodes a request for the recommended channels of one category. The whole body is the category
 * id as converted by ByteConvert.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 刷新分类频道下的推荐频道列表
 * 
 */
public class ChannelSingleRecommendReqMsg extends RequestMessage
{

    /**
     * 直播分类ID
     */
    private int categoryId;
    
    /**
     * 构造函数
     * 
     * @param categoryId
     */
    public ChannelSingleRecommendReqMsg(int categoryId)
    {
        this.categoryId = categoryId;
    }
    
    @Override
    public byte[] toByteArray()
    {
        byte[] categoryIdByte = ByteConvert.intToByteArray(categoryId);

        // The result is sized from the converted id, so the body length matches whatever width the
        // converter returns for an int.
        byte[] result = new byte[categoryIdByte.length];
        ByteUtil.copyArray(result, 0, categoryIdByte);
        return result;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("categoryId:").append(categoryId);
        return sb.toString();
    }

}
