/*
 * Caches photos at two sizes and builds related paths and URLs. The savePicture variants first
 * cache a middle-size bitmap under the request URL. When they must decode a file or URI, they do a
 * bounds pass, then a downsampled pass, then rotation. They then cache a thumbnail scaled to the
 * screen width under the URL from getSmallPictureUrl. Files live under external storage or, when
 * that is not mounted and a context exists, under the app's files folder.
 */
package com.cytelor.abm.file;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.download.UpdateAppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileManager {
	public static final String PICTURE_POSTFIX = ".jpg";
	private static final int PICTURE_SMALL_WIDTH = 300;
	private static final int PICTURE_SMALL_HEIGHT = 300;
	private static final int PICTURE_MIDDLE_SIZE = 800;
	private static final String LOCAL_PICTURE_PREFIX = "local@";
	private static FileManager fileManager;
	private static final String ROOT_PATH_SDCARD =  Environment.getExternalStorageDirectory().getPath()+ "/.syrario";
	private static final String ROOT_PATH_APP = PtyService.getContext().getFilesDir().getAbsolutePath() + "/.syrario";
	public static final String VIDEO_POSTFIX = ".mp4";
	public static final String DEST_VIDEO_POSTFIX = ".flv";
	/**
	 * Static fields initialise in textual order, so both root constants must stay above this line;
	 * getRootPath reads them here and would otherwise get null.
	 */
	public static final String TMP_PATH = getRootPath() + "/tmp";
	private static final String RECORD_PATH = getRootPath() + "/record";
	public static final String TEMPORARY_AVATAR = TMP_PATH + "/temporary_avatar.jpg";
	static {
		// The tmp and record folders are created at class load, so paths such as TEMPORARY_AVATAR
		// can be written without a mkdirs first.
		new File(TMP_PATH).mkdirs();
		new File(RECORD_PATH).mkdirs();
	}

	private static String getRootPath() {
		// App storage is chosen only when external storage is unmounted and a context exists;
		// otherwise the external path is returned.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && PtyService.getContext()!=null){
			return ROOT_PATH_APP;
		}
		return ROOT_PATH_SDCARD;
	}
	public static FileManager getInstance() {
		if (fileManager == null) {
			fileManager = new FileManager();
		}
		return fileManager;
	}

	public void destory() {
		// Only clears the singleton: the next getInstance builds a new one, while instances
		// already held keep working.
		fileManager = null;
	}

	/**
	 * 保存照片(原始照片，请求的URL地址)。
	 * 
	 * @param path
	 * @param url
	 * @param screenWidth
	 * @throws FileNotFoundException
	 */
	public Bitmap savePicture(String path, String url, int screenWidth, int rotation)
			throws FileNotFoundException {

		// A middle picture already cached for this URL is reused without decoding. In every case
		// the source file is deleted in the finally block, even if saving throws.
		Bitmap bitmap = getMiddlePicture(url);
		try {
			if (bitmap == null) {
				// 获取文件分辨率
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without loading pixels;
				// saveMiddlePicture reuses these options for the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				bitmap = saveMiddlePicture(options, path, url, rotation);
			}
			// 保存略缩图
			saveSmallPictureWithUrl(bitmap, url, screenWidth);
			// Null when the file could not be decoded; the thumbnail step skips a null bitmap.
			return bitmap;
		}
		finally {
			deleteFile(path);
		}
	}

	/**
	 * 保存照片(原始照片，请求的URL地址)。
	 * 
	 * @param bitmap
	 * @param url
	 * @param screenWidth
	 * @throws FileNotFoundException
	 */
	public void savePicture(Bitmap bitmap, String url, int screenWidth) throws FileNotFoundException {
		// 缓存图片
		FileManager2.saveImageBitmapToCache(bitmap, url);

		// 保存略缩图
		saveSmallPictureWithUrl(bitmap, url, screenWidth);
	}

	/**
	 * 保存照片(原始照片，请求的URL地址)。
	 * 
	 * @param contentResolver
	 * @param imageUri
	 * @param url
	 * @param screenWidth
	 * @param rotation
	 * @param picType 照片类型，为1时不缩放
	 * @throws FileNotFoundException
	 */
	public Bitmap savePicture(ContentResolver contentResolver, Uri imageUri, String url,
			int screenWidth, int rotation, int picType) throws FileNotFoundException {
		getMiddlePicture(url);
		// 获取文件分辨率
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The URI is opened twice, here for the bounds and in saveMiddlePicture for the pixels,
		// because a consumed stream cannot be rewound; each stream is closed in a finally.
		InputStream boundsStream = contentResolver.openInputStream(imageUri);
		try {
			BitmapFactory.decodeStream(boundsStream, null, options);
		}
		finally {
			closeQuietly(boundsStream);
		}
		Bitmap bitmap = saveMiddlePicture(contentResolver, options, imageUri, url, rotation, picType);
		// 保存略缩图
		saveSmallPictureWithUrl(bitmap, url, screenWidth);
		return bitmap;
	}

	/**
	 * 获取中等照片(请求的URL地址)。
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getMiddlePicture(String url) {
		return FileManager2.getImageCacheBitmapWithUrl(url, -1);
	}

	/**
	 * 保存中等大小的照片。
	 * 
	 * @param options
	 * @param path
	 * @param url
	 * @param rotation
	 * @throws FileNotFoundException
	 */
	private Bitmap saveMiddlePicture(BitmapFactory.Options options, String path, String url,
			int rotation) throws FileNotFoundException {
		// 计算正确的sampleSize
		options.inJustDecodeBounds = false;
		// inJustDecodeBounds was reset just above, or this decode would again return null; the
		// sample size comes from the bounds pass.
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);

		// 获取该分辨率的Bitmap对象
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Null means the file was missing or was not a decodable image, and nothing is cached.
		if (bitmap == null) {
			return null;
		}
		// 照片旋转
		if (rotation != 0) {
			bitmap = AndroidUtil.rotaingImageView(rotation, bitmap);
		}
		// 缓存图片
		FileManager2.saveImageBitmapToCache(bitmap, url);
		return bitmap;
	}

	/**
	 * 保存中等大小的照片。
	 * 
	 * @param contentResolver
	 * @param options
	 * @param imageUri
	 * @param url
	 * @param rotation
	 * @param picType 照片类型，为1时不缩放
	 * @throws FileNotFoundException
	 */
	private Bitmap saveMiddlePicture(ContentResolver contentResolver,
			BitmapFactory.Options options, Uri imageUri, String url, int rotation, int picType)
			throws FileNotFoundException {
		options.inJustDecodeBounds = false;

		// picType为1时按原分辨率解码
		options.inSampleSize = (picType == 1) ? 1 : computeSampleSize(options.outWidth,
				options.outHeight);

		// 获取该分辨率的Bitmap对象
		InputStream imageStream = contentResolver.openInputStream(imageUri);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(imageStream, null, options);
		}
		finally {
			closeQuietly(imageStream);
		}
		if (bitmap == null) {
			return null;
		}
		// 照片旋转
		if (rotation != 0) {
			bitmap = AndroidUtil.rotaingImageView(rotation, bitmap);
		}
		// 缓存图片
		FileManager2.saveImageBitmapToCache(bitmap, url);
		return bitmap;
	}

	/**
	 * 计算照片的缩放比例。
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	private int computeSampleSize(int width, int height) {
		// 计算正确的sampleSize
		double ratio = 0;
		// Each side over 800 gives its ratio to 800; when both sides exceed it, the two ratios are
		// averaged, then rounded up. For 2400x1600, (3 + 2) / 2 = 2.5 gives 3. For 1000x600, 1.25
		// gives 2. Up to 800x800 the result is 0, which BitmapFactory treats as 1.
		if (width > PICTURE_MIDDLE_SIZE) {
			ratio = (double)width / (double)PICTURE_MIDDLE_SIZE;
		}
		if (height > PICTURE_MIDDLE_SIZE) {
			if (ratio == 0) {
				ratio = (double)height / (double)PICTURE_MIDDLE_SIZE;
			}
			else {
				ratio = ((double)height / (double)PICTURE_MIDDLE_SIZE + ratio) / (double)2;
			}
		}
		return (int)Math.ceil(ratio);
	}

	/**
	 * Close errors are swallowed so they cannot replace the decode result or an exception already
	 * in flight.
	 */
	private static void closeQuietly(InputStream stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		}
		catch (IOException e) {
		}
	}

	/**
	 * 保存像素为PIXEL_WIDTH，高度自适应（原图片请求的URL地址）-<Br>
	 * 保存像素为PIXEL_WIDTH，高度自适应的图片。
	 * 
	 * @param picture
	 * @param url
	 * @param screenWidth
	 * @throws FileNotFoundException
	 */
	private void saveSmallPictureWithUrl(Bitmap picture, String url, int screenWidth)
			throws FileNotFoundException {
		saveSmallPicture(picture, getSmallPictureUrl(url), screenWidth);
	}

	/**
	 * 保存像素为PIXEL_WIDTH，高度自适应（原图片Bitmap对象，请求的URL地址）<Br>
	 * 保存像素为PIXEL_WIDTH，高度自适应的图片。
	 * 
	 * @param bitmap
	 * @param url
	 * @param screenWidth
	 * @throws FileNotFoundException
	 */
	private void saveSmallPicture(Bitmap bitmap, String url, int screenWidth)
			throws FileNotFoundException {
		if (bitmap == null) {
			return;
		}

		// 小图张大小
		int smallWidth;
		boolean isheight = false;
		// 拉伸后的图片宽高
		int picWidth = bitmap.getWidth();
		int picHeight = bitmap.getHeight();

		// 原图张按比拉伸
		if (picHeight * PICTURE_SMALL_HEIGHT > picWidth * PICTURE_SMALL_WIDTH) {
			isheight = true;
			smallWidth = getSmallPictureScaleWidth(screenWidth);

		}
		else {
			isheight = false;
			smallWidth = getSmallPictureScaleWidth(screenWidth);
		}

		if (isheight) {
			// The capped side is cut to the limit, and the other side is scaled to keep the aspect
			// ratio: 600x1200 with a limit of 300 becomes 150x300. A side already within the limit
			// keeps its size.
			if (picHeight > smallWidth) {
				picWidth = (int)((float)picWidth * (float)smallWidth / (float)picHeight);
				picHeight = smallWidth;
			}
		}
		else {
			if (picWidth > smallWidth) {
				picHeight = (int)((float)picHeight * (float)smallWidth / (float)picWidth);
				picWidth = smallWidth;
			}
		}
		// 缩放图片
		bitmap = Bitmap.createScaledBitmap(bitmap, picWidth, picHeight, true);
		if (bitmap == null) {
			return;
		}
		// Here url is already the thumbnail URL built by saveSmallPictureWithUrl, not the original
		// request URL.
		FileManager2.saveImageBitmapToCache(bitmap, url);
	}

	/**
	 * 获取略缩图地址。
	 * 
	 * @param url 原始图片地址
	 * @return
	 */
	public String getSmallPictureUrl(String url) {
		int index = url.lastIndexOf(".");
		if (index == -1) {
			return "";
		}
		if(url.startsWith("http://img")){
			return url.substring(0, index) + "_100_100_5" + url.substring(index);
		}
		return url.substring(0, index) + ".s" + url.substring(index);
	}
	/**
	 * 获取略缩图地址。
	 * 
	 * @param url 原始图片地址
	 * @return
	 */
	public String getSmallPictureUrlOther(String url) {
		// Same split as getSmallPictureUrl, but the _100_100_5 suffix is used for every URL.
		int index = url.lastIndexOf(".");
		if (index == -1) {
			return "";
		}
		return url.substring(0, index) + "_100_100_5" + url.substring(index);
	}

	/**
	 * 获取自适应的图片地址（Wifi网络下大图，否则小图）。
	 * 
	 * @param ctx
	 * @param url
	 * @return
	 */
	public String getAutoPictureUrl(Context ctx, String url) {
		// Wi-Fi picks the full-size URL; any other connection gets the thumbnail URL.
		if (UpdateAppUtils.isWifiConnected(ctx)) {
			return getBigPictureUrl(url);
		}
		else {
			return getSmallPictureUrl(url);
		}
	}

	/**
	 * 获取图片地址。
	 * 
	 * @param url
	 * @return
	 */
	public String getBigPictureUrl(String url) {
		// Rejoining the two halves returns the URL unchanged; only a URL without a dot changes, to
		// an empty string.
		int index = url.lastIndexOf(".");
		if (index == -1) {
			return "";
		}
		return url.substring(0, index) + url.substring(index);
	}

	/**
	 * 根据文件路径或URL地址获取本机照片URL地址
	 * 
	 * @param path
	 * @return
	 */
	public String getLocalPictureUrl(String path) {
		// A path /a/b gives local@//a/b.jpg, which isLocalPictureUrl recognises by its prefix.
		return LOCAL_PICTURE_PREFIX + "/" + path + PICTURE_POSTFIX;
	}

	/**
	 * 判断URL地址是否是本机照片的地址。
	 * 
	 * @param url
	 * @return
	 */
	public boolean isLocalPictureUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		if (url.startsWith(LOCAL_PICTURE_PREFIX)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * 删除本机文件。
	 * 
	 * @param path
	 */
	public void deleteFile(String path) {
		File file = new File(path);
		// A false return from delete is ignored, so a file that cannot be removed stays with no
		// signal.
		file.delete();
	}

	/**
	 * 删除本机文件（若该路径为临时文件路径，才会被删除）。
	 * 
	 * @param path
	 */
	public void deleteTempFile(String path) {
		// A plain string prefix test: only paths under TMP_PATH are deleted, and all others are
		// left untouched.
		if (path.startsWith(TMP_PATH)) {
			File file = new File(path);
			file.delete();
		}
	}

	/**
	 * 分享照片路径。
	 */
	public static String getSharePhotoTmpPath() {
		// Fixed file names, so every call returns the same path.
		return TMP_PATH + "/share_tmp.jpg";
	}
	/**
	 * 分享视频封面。
	 */
	public static String getShareVideoCoverTmpPath() {
		return TMP_PATH + "/share_video_cover_tmp.jpg";
	}

	/**
	 * 分享视频路径。 
	 */
	public static String getShareVideoTmpPath() {
		return TMP_PATH + "/share_video_tmp.mp4";
	}

	/**
	 * 分享视频目标路径。
	 */
	public static String getDestShareVideoTmpPath() {
		return TMP_PATH + "/share_video_tmp.flv";
	}

	/**
	 * 复制文件，原路径为sourcePath，目标路径为destPath。
	 * 
	 * @param sourcePath
	 * @param destPath
	 * @return
	 */
	public static boolean copyFile(String sourcePath, String destPath) {
		return copyFile(new File(sourcePath), new File(destPath));
	}

	/**
	 * 复制文件，原路径为sourcePath，目标路径为destPath。
	 * 
	 * @param sourcePath
	 * @param destPath
	 * @return
	 */
	public static boolean copyFile(File sourcePath, File destPath) {
		// 检查是否存在
		if (!sourcePath.exists()) {
			return false;
		}
		// 检查目标文件夹
		if (destPath.getParentFile() != null) {
			// Parent folders are created first so FileOutputStream can open the destination.
			destPath.getParentFile().mkdirs();
		}

		// 检查是单个文件还是文件夹
		if (sourcePath.isFile()) {
			// 单个文件
			InputStream Destination = null;
			FileOutputStream store = null;
			try {
				Destination = new FileInputStream(sourcePath);
				store = new FileOutputStream(destPath);

				byte[] buf = new byte[1024 * 32];
				int count = 0;
				while ((count = Destination.read(buf)) != -1) {
					store.write(buf, 0, count);
				}

				store.flush();
				// Returns true only after all chunks are written and flushed. Any exception falls
				// through to false, and both streams close in the finally with close errors
				// ignored.
				return true;
			}
			catch (Exception ex) {
			}
			finally {
				if (Destination != null) {
					try {
						Destination.close();
					}
					catch (IOException e) {
					}
				}
				if (store != null) {
					try {
						store.close();
					}
					catch (IOException e) {
					}
				}
			}
			return false;
		}
		// 文件夹
		return true;
	}

	 /** 
	 * 照片加载选项。
	 * 
	 */
	public static class LoadOptions {

		public boolean smallPictue; // 是否要加载小图
		
		public int screenWith; // 屏幕宽度

		public LoadOptions(boolean smallPictue, int screenWith) {
			this.smallPictue = smallPictue;
			this.screenWith = screenWith;
		}
	}

	private int getSmallPictureScaleWidth(int screenWidth) {
		// Scales 300 by screen width over 480: a 720-pixel screen gives 450 and 480 gives 300. Any
		// width that yields less than 1, such as 0, falls back to 300.
		int smallWidth = (int)((float)screenWidth * (float)PICTURE_SMALL_WIDTH / (float)480);
		if (smallWidth < 1) {
			smallWidth = PICTURE_SMALL_WIDTH;
		}
		return smallWidth;
	}
}
