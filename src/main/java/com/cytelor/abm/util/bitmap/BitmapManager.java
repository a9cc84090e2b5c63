/*
 * Maps each kind of placeholder image to a drawable resource id, choosing between a few by user id
 * or share type. It also passes name lookups through to Resources and Uri-to-path calls through to
 * UriUtils.
 */
package com.cytelor.abm.util.bitmap;

import android.content.Context;
import android.net.Uri;

import com.cytelor.abm.R;
import com.cytelor.abm.util.UriUtils;

/**
 * 各处图片未加载时显示的默认图(drawable 资源 id)。
 */
public class BitmapManager {

	/** 客服账号 */
	private static final int SERVICE_USER_ID = 10000;

	/** 分享类型: 图片 */
	private static final byte SHARE_TYPE_PHOTO = 1;

	/**
	 * 用户默认头像; 客服账号用客服头像。
	 */
	public static int getDefaultUserAvatar(Context context, int userId, byte sex) {
		// User id 10000 is the service account and gets its own avatar; every other id gets the
		// generic avatar.
		if (userId == SERVICE_USER_ID) {
			return R.drawable.service_avatar;
		}
		return R.drawable.no_setting_user_avatar_bg;
	}

	/** 自己的默认头像 */
	public static int getPersonalAvatar(Context context) {
		return R.drawable.no_setting_user_avatar_bg;
	}

	/** 群/房间默认头像 */
	public static int getGroupAvatar(Context context) {
		return R.drawable.xx_chat_groups_icon;
	}

	/** 法师默认头像 */
	public static int getMasterAvatar(Context context) {
		return R.drawable.no_setting_user_avatar_bg;
	}

	/** 默认图片 */
	public static int getDefaultPicture(Context context) {
		return R.drawable.default_picture;
	}

	/** 分享列表的默认封面: 图片分享为默认图片, 其他(视频)为默认视频图 */
	public static int getDefaultShareAvatar(Context context, byte type) {
		// Only type 1 counts as a photo. Any other byte value, including 0 or an unknown type,
		// gets the video placeholder.
		return type == SHARE_TYPE_PHOTO ? R.drawable.default_picture : R.drawable.default_video;
	}

	/** 浏览分享时的默认大图 */
	public static int getDefaultBrowseShareAvatar(Context context, byte type) {
		return type == SHARE_TYPE_PHOTO ? R.drawable.default_browse_share_picture : R.drawable.default_video;
	}

	/** 按名字取 drawable 资源 id, 没有时为 0 */
	public static int getResource(Context context, String name) {
		// getIdentifier looks up the name among this package's drawables. For example,
		// "default_picture" gives that resource's id, and an unknown name gives 0, which callers
		// must check before use.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** 由 Uri 求本地文件路径, 同 UriUtils.getPath */
	public static String getPath(Context context, Uri uri) {
		return UriUtils.getPath(context, uri);
	}
}
