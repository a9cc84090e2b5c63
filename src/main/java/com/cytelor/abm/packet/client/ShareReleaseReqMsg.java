/*
 * Serializes a share-publish request into one flat byte array. The constructor only stores the
 * fifteen values. toByteArray first converts the five strings to bytes, then sizes the buffer from
 * their lengths plus 42 fixed bytes, then writes each field at a running offset in a fixed wire
 * order. Strings carry one- or two-byte length prefixes, so the receiver must read fields in
 * exactly this order, and any change to the writes must also change the size sum.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 分享发布的请求包
 * 
 */
public class ShareReleaseReqMsg extends RequestMessage {

	/** 分享ID */
	private long id;

	/** 媒体类型：1,表示图片显示,大图显示，2表示视频显示，3只有文字不显示 */
	private byte type;

	/** 静态图片的URL */
	private String photoUrl;

	/** 动态视频的URL */
	private String videoUrl;

	/** 安卓返回图片宽 */
	private int width;

	/** 安卓返回图片高 */
	private int height;

	/** 动态播放时长 */
	private int playTime;

	/** 转发时候的描述 */
	private String description;

	/** 话题标签 */
	private String tag;

	/** 推送类型：0表示公开，1只对客户推送，2只对员工推送，3只对受邀用户推送 */
	private byte pushType;

	/** 推送行业：1，只为本行业用户推送消息 2，除本行业以外用户，都可看到分享消息 */
	private byte pushIndustry;

	/** 行业分类ID */
	private int industryClassify;

	/** 分享分类ID */
	private int shareClassify;

	/** 用户ID */
	private int uid;
	
	/**商品编号，用分号分割*/
	private String concatProductIds;

	public ShareReleaseReqMsg(long id, byte type, String photoUrl,
			String videoUrl, int width, int height, int playTime,
			String description, String tag, byte pushType, byte pushIndustry,
			int industryClassify, int shareClassify, int uid, String concatProductIds) {
		super();
		this.id = id;
		this.type = type;
		this.photoUrl = photoUrl;
		this.videoUrl = videoUrl;
		this.width = width;
		this.height = height;
		this.playTime = playTime;
		this.description = description;
		this.tag = tag;
		this.pushType = pushType;
		this.pushIndustry = pushIndustry;
		this.industryClassify = industryClassify;
		this.shareClassify = shareClassify;
		this.uid = uid;
		this.concatProductIds = concatProductIds;
	}

	@Override
	public byte[] toByteArray() {

		byte[] photoUrlByte = ByteConvert.stringToByteArray(photoUrl);
		byte[] videoUrlByte = ByteConvert.stringToByteArray(videoUrl);
		byte[] descriptionByte = ByteConvert.stringToByteArray(description);
		byte[] tagByte = ByteConvert.stringToByteArray(tag);
		byte[] concatProductIdsByte = ByteConvert.stringToByteArray(concatProductIds);

		// The 42 fixed bytes are: 8 for id; 3 single bytes (type, pushType, pushIndustry); 3
		// one-byte prefixes (video, tag, product IDs); 2 two-byte prefixes (photo, description);
		// and six 4-byte ints. For example, a 20-byte photo URL with every other string empty
		// gives a 62-byte array.
		byte[] result = new byte[photoUrlByte.length + 8 + 3 + 1 + videoUrlByte.length + 4 + 4
				+ 4 + 2 + descriptionByte.length + 1 + tagByte.length + 3 + 4 + 4 + 4 + concatProductIdsByte.length];

		// copyArray returns the number of bytes it copied, and that count seeds the running
		// offset, so len is 8 after the id.
		int len = ByteUtil.copyArray(result, 0, ByteConvert.longToByteArray(id));

		result[len] = type;
		len++;

		// The photo URL length takes two bytes, unlike the one-byte video prefix. The short cast
		// keeps only the low 16 bits of the length.
		len += ByteUtil.copyArray(result, len, ByteConvert
				.shortToByteArray((short) photoUrlByte.length));
		len += ByteUtil.copyArray(result, len, photoUrlByte);
		// This one-byte prefix keeps only the low 8 bits, so the video URL must encode to fewer
		// than 256 bytes for the prefix to match the bytes that follow.
		result[len] = (byte) videoUrlByte.length;
		len++;
		len += ByteUtil.copyArray(result, len, videoUrlByte);
		len += ByteUtil.copyArray(result, len, ByteConvert.intToByteArray(width));
		len += ByteUtil.copyArray(result, len, ByteConvert.intToByteArray(height));
		len += ByteUtil.copyArray(result, len, ByteConvert
				.intToByteArray(playTime));
		len += ByteUtil.copyArray(result, len, ByteConvert
				.shortToByteArray((short) descriptionByte.length));
		len += ByteUtil.copyArray(result, len, descriptionByte);
		// Same one-byte rule as the video URL: the tag must stay under 256 encoded bytes.
		result[len] = (byte) tagByte.length;
		len++;
		len += ByteUtil.copyArray(result, len, tagByte);
		result[len] = pushType;
		len++;
		result[len] = pushIndustry;
		len++;
		// shareClassify goes on the wire before industryClassify, the reverse of their order in
		// the constructor.
		len += ByteUtil.copyArray(result, len, ByteConvert
				.intToByteArray(shareClassify));
		len += ByteUtil.copyArray(result, len, ByteConvert
				.intToByteArray(industryClassify));
		len += ByteUtil.copyArray(result, len, ByteConvert.intToByteArray(uid));
		
		// The semicolon-separated product IDs get a one-byte prefix and are written last, filling
		// the buffer exactly to its end.
		result[len] = (byte) concatProductIdsByte.length;
		len++;		
		
		len += ByteUtil.copyArray(result, len, concatProductIdsByte);

		return result;
	}

	@Override
	public String toString() {
		// The text leaves out width, height, shareClassify and concatProductIds.
		StringBuffer str = new StringBuffer();
		str.append("  id:").append(id).append(" type:").append(type)
				.append("  photoUrl:").append(photoUrl).append("  videoUrl:")
				.append(videoUrl).append("  playTime:").append(playTime)
				.append("  description:").append(description).append("  tag:")
				.append(tag).append("  pushType:").append(pushType).append(
						"  pushIndustry:").append(pushIndustry).append(
						"  uid:").append(uid).append("  industryClassify:")
				.append(industryClassify);
		return str.toString();
	}
}
