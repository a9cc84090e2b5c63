/*
 * Maps URLs and relative paths to cached files under a ".syrario" folder, kept either on external
 * storage or in the app's files directory, and reads and writes those files. getCacheFileName
 * gives each URL a fixed file name inside each subfolder (image, record, video, sutra, upload).
 * getCacheFile then decides which root holds the file. The save methods write streams or JPEG
 * bitmaps to those files, and getCacheBitmap decodes images back, trying external storage first.
 * ImageLoader and SutraFileLoader call these helpers from their worker threads to find, download
 * into and decode cached files.
 */
package com.cytelor.abm.file;

import android.graphics.Bitmap;
import android.os.Environment;

import com.cytelor.abm.codec.DigestUtils;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.bitmap.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileManager2 {
    public static final String ROOT_PATH_SDCARD = Environment
            .getExternalStorageDirectory() + "/.syrario";
    /**
     * Computed once, when the class is first loaded, so PtyService.getContext() must already
     * return a context at that point or class initialization fails.
     */
    public static final String ROOT_PATH_APP = PtyService.getContext().getFilesDir().getAbsolutePath() + "/.syrario";
    private static final String IMAGE_PATH = "/image";
    private static final String RECORD_PATH = "/record";
    private static final String VIDEO_PATH = "/video";
    private static final String SUTRA_PATH = "/sutra";
    private static final String BP_UPLOAD_PATH = "/upload";

    public static final String RECORD_POSTFIX = ".flv";
    public static final String RECORD_VIDEO_POSTFIX = ".flv";//录制出来的视频
    public static final String RECORD_COVER_POSTFIX = ".jpg";//录制出来的视频封面


    private static final int PICTURE_QULITY = 100;

    /**
     * 根据相对路径获取文件,如果存在sd卡,则获取sd卡上的文件,否则获取data目录下的文件<br>
     * 文件如果不存在只创建文件对象,并不创建不存在的文件
     * 
     * @param pathWithoutRoot
     *            文件相对路径
     */
    public static File getCacheFile(String pathWithoutRoot) {
        // An existing file wins in either root, external first. Only when neither exists does the
        // mount state pick the root, so a file saved to the app directory while storage was
        // unmounted is still found after storage is mounted.
        File sdCardFile = new File(ROOT_PATH_SDCARD + pathWithoutRoot);
        File dataFile = new File(ROOT_PATH_APP + pathWithoutRoot);

        if (sdCardFile.exists()) {
            return sdCardFile;
        } else if (dataFile.exists()) {
            return dataFile;
        } else {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return sdCardFile;
            } else {
                return dataFile;
            }
        }
    }

    /** 获取图片缓存文件 */
    public static File getCacheImageFile(String url) {
        return getCacheFile(IMAGE_PATH + "/" + getCacheFileName(url));
    }

    /** 获取图片缓存路径 */
    public static String getCacheImagePath(String url) {
        return getCacheImageFile(url).getAbsolutePath();
    }

    /** 保存图片文件到缓存 */
    public static void saveImageFileToCache(InputStream is, String url) {
        File file = getCacheImageFile(url);
        saveFileToCache(is, file);
    }

    /**
     * Copies the whole stream into file in 1024-byte chunks, creating missing parent directories
     * first. The stream itself is left open for the caller to close.
     */
    public static void saveFileToCache(InputStream is, File file) {
        BufferedOutputStream bos = null;
        try {
            byte[] buffer = new byte[1024];
            int count = 0;
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // The loop ends when read returns -1 at the end of the stream.
                while ((count = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, count);
                }
            } catch (IOException e) {
                // An IOException is logged and the partly written file is removed, so it is never
                // taken for a cached copy. The caller is not told.
                LogUtil.e("saveFileToCache  write" + e.getMessage());
                file.delete();
            }
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LogUtil.e("saveFileToCache close bos " + e.getMessage());
                }
            }
        }
    }

    /** 获取音频缓存文件 */
    public static File getCacheRecordFile(String url) {
        return getCacheFile(RECORD_PATH + "/" + getCacheFileName(url));
    }

    
    public static File getCacheVedioFile(String url) {
        return getCacheFile(VIDEO_PATH + "/" + getCacheFileName(url));
    }
    
    public static File getCacheSutraFile(String url) {
        return getCacheFile(SUTRA_PATH + "/" + getCacheFileName(url));
    }

    public static File getCacheSutraTmpFile(String url) {
        // Same directory and digest-based name as getCacheSutraFile, plus a ".tmp" suffix: a URL
        // ending in ".pdf" gives a name like digest.pdf.tmp.
        return getCacheFile(SUTRA_PATH + "/" + getCacheSutraFileName(url));
    }
    
    
    /** 经文保存目录 */
    public static File getSutraSaveDir() {
        return getCacheFile(SUTRA_PATH + "/");
    }

    /** 获取缓存文件是否存在 */
    public static boolean getCacheRecord(String pathWithoutRoot) {
        // Unlike getCacheFile, this looks only in the root chosen by the current mount state, so a
        // file left in the other root reports false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdCardFile = new File(ROOT_PATH_SDCARD + pathWithoutRoot);
            return sdCardFile.exists();
        } else {
            File dataFile = new File(ROOT_PATH_APP + pathWithoutRoot);
            return dataFile.exists();
        }
    }

    /** 获取音频缓存文件是否存在 */
    public static boolean getCacheReocrd(String url) {
        return getCacheRecord(RECORD_PATH + "/" + getCacheFileName(url));
    }
    
    /** 获取经文是否存在 */
    public static boolean getCacheSutra(String url) {
        return getCacheRecord(SUTRA_PATH + "/" + getCacheFileName(url));
    }
    	
    /**
     * Returns null when neither decode succeeds. The app directory is tried whenever the external
     * attempt was skipped or gave null.
     */
    public static Bitmap getCacheBitmap(String pathWithoutRoot,
                                        int maxNumOfPixels) {

        Bitmap bitmap = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            bitmap = BitmapUtil.decodeFile(ROOT_PATH_SDCARD + pathWithoutRoot,
                    maxNumOfPixels);
        }

        if (bitmap == null) {
            bitmap = BitmapUtil.decodeFile(ROOT_PATH_APP + pathWithoutRoot,
                    maxNumOfPixels);
        }

        return bitmap;

    }

    private static Bitmap getImageCacheBitmap(String key, int maxNumOfPixels) {
        return getCacheBitmap(IMAGE_PATH + "/" + key, maxNumOfPixels);
    }

    public static Bitmap getImageCacheBitmapWithUrl(String url,
                                                    int maxNumOfPixels) {
        String key = getCacheFileName(url);
        return getImageCacheBitmap(key, maxNumOfPixels);
    }

    /**
     * Always encodes JPEG at quality 100, whatever extension the URL's cache name carries. A
     * file-open error is logged and the method returns without telling the caller.
     */
    public static void saveImageBitmapToCache(Bitmap bitmap, String url) {
        File file = getCacheImageFile(url);

        // The parent is never null here, because the path always contains the image subfolder.
        file.getParentFile().mkdirs();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QULITY,
                    fos);
        } catch (FileNotFoundException e) {
            LogUtil.e("save image bitmap to cache : " + e.getMessage());
        } finally {
            closeStream(fos);
        }
    }

    /**
     * Like saveImageBitmapToCache but writes to an explicit path, which must include a parent
     * directory since getParentFile is used without a null check.
     */
    public static void saveImageBitmapToPath(Bitmap bitmap, String path) {
        File file = new File(path);

        file.getParentFile().mkdirs();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QULITY,
                    fos);
        } catch (FileNotFoundException e) {
            LogUtil.e("save image bitmap to cache : " + e.getMessage());
        } finally {
            closeStream(fos);
        }
    }

    private static void closeStream(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                LogUtil.e("close image bitmap stream : " + e.getMessage());
            }
        }
    }

    public static String getCacheFileName(String url) {
        // Example: a URL ending in "/a.jpg" yields the MD5 hex digest of the whole URL followed by
        // ".jpg". The extension is taken from the last dot anywhere in the URL, and a URL with no
        // dot gives null.
        int index = url.lastIndexOf(".");
        if (index == -1)
            return null;

        String md5 = DigestUtils.md5Hex(url);
        return md5.concat(url.substring(index));
    }

    
    public static String getCacheSutraFileName(String url) {
        int index = url.lastIndexOf(".");
        if (index == -1)
            return null;
        
        String md5 = DigestUtils.md5Hex(url);
        return md5.concat(url.substring(index)).concat(".tmp");
    }
    
    /** 大头像地址 */
    public static String getBigAvatarUrl(String avatarUrl) {
        // Inserts ".b" before the last dot, so "x/face.jpg" becomes "x/face.b.jpg". With no dot,
        // the empty string is returned.
        int index = avatarUrl.lastIndexOf(".");
        if (index == -1)
            return "";
        String avatar = avatarUrl.substring(0, index) + ".b"
                + avatarUrl.substring(index);
        return avatar;
    }

    /** 語音路徑 */
    public static String getRecordPath(String url ) {
        // Creates the record directory if needed, but not the file, and returns the directory path
        // joined with the URL's cache name. getVideoPath and getVideoCoverPath follow the same
        // steps for the video and image directories.
        File file = FileManager2.getCacheFile(RECORD_PATH);
        if (!file.exists()) {
            // 创建目录
            file.mkdirs();
        }
        return file.toString() + "/" +FileManager2.getCacheFileName(url);
    }
    
    /** 视频路径 */
    public static String getVideoPath(String url ) {
        File file = FileManager2.getCacheFile(VIDEO_PATH);
        if (!file.exists()) {
            // 创建目录
            file.mkdirs();
        }
        return file.toString() + "/" +FileManager2.getCacheFileName(url);
    }
    
    /** 视频封面路径 */
    public static String getVideoCoverPath(String url ) {
        // Covers go in the image directory, next to images cached by URL.
        File file = FileManager2.getCacheFile(IMAGE_PATH);
        if (!file.exists()) {
            // 创建目录
            file.mkdirs();
        }
        return file.toString() + "/" +FileManager2.getCacheFileName(url);
    }
    
    /** 获取bp上传文件 */
    public static File getBpFile(String url) {
        // Upload files live in their own subfolder, named by the URL's digest like the other
        // caches.
        return getCacheFile(BP_UPLOAD_PATH + "/" + getCacheFileName(url));
    }
    
    public static String getBpFilePath(String url){
    	return getBpFile(url).getAbsolutePath();
    }
}
