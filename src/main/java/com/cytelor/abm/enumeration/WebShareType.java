package com.cytelor.abm.enumeration;

public enum WebShareType{
	/**
	 * Each value is its ordinal plus one; the trailing numbers are the ordinals.
	 */
	MT_News_Industry((byte)1),//00 企业找资讯
	MT_ArticleInfo((byte)2),//01 企业找文章详情
	MTZ_Video((byte)3),//02 视频
	MT_ExhibitionInfo((byte)4),//03 活动详情
	MT_News_Story((byte)5),//04 资讯详情
	Company((byte)6),//05 企业
	Products((byte)7),//06 产品  
	Photograph((byte)8),//07 相册 
	Mt_BuyShow((byte)9);//08 买秀    
	private byte value;
	/**
	 * 构造函数 
	 */
	private WebShareType(byte value) {
		this.value = value;
	}	
	public byte getValue() {
		return value;
	}
}
