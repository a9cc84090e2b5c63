/*
 * Shows images from a URL in ImageViews, using a memory map, the disk cache of FileManager2 and
 * one background thread that downloads missing files. A show call tags the view with its URL and
 * calls loadImageAsyn. loadImageAsyn returns a cached bitmap at once, or queues a Task and wakes
 * the worker. The worker loads or downloads each task's bitmap and posts the task to a handler,
 * which runs the task's callback on the handler's thread. The callback updates the view only if
 * its tag still equals the task's URL, so a reused view keeps its newer image.
 */
package com.cytelor.abm.file;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.cytelor.abm.util.HttpUtils;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader {
    private static ImageLoader imageLoader;
    class Task {
        String path;
        ImageCallback callback;
        Bitmap bitmap;
        int maxNumOfPixels;
        public boolean equals(Object o) {
            return ((Task)o).path.equals(path);
        }
        
    }
    
    private boolean isRunning = false;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * instance(), so that thread must have a Looper, and all callbacks run on it.
     */
    private Handler handler = new MHandler(this);
    
    private static class MHandler extends Handler {
        
        MHandler(ImageLoader imageLoader) {
            
        }

        @Override
        public void handleMessage(Message msg) {
            Task task = (Task)msg.obj;
            // A task without a callback is dropped after loading.
            if (task.callback == null)
                return;
            task.callback.loadImage(task.path, task.bitmap);
        }
    }
    
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            while (isRunning) {
                while (taskQueue.size() > 0) {
                    Task task = taskQueue.remove(0);
                    // Checks the caches again because an earlier task for the same URL may have
                    // written the file after this task was queued. For example, two views asking
                    // for one URL queue two tasks, and the second finds the file the first one
                    // downloaded.
                    task.bitmap = getCacheImage(task.path, task.maxNumOfPixels);
                    if (task.bitmap == null) {
                        // A null result is still posted, and the callbacks then show the default
                        // image.
                        HttpUtils.getAndWriteFile(task.path, FileManager2.getCacheImageFile(task.path));
                        task.bitmap = FileManager2.getImageCacheBitmapWithUrl(task.path, task.maxNumOfPixels);
                    }

                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = task;
                        handler.sendMessage(msg);
                    }
 
                }
                // Waits only if the queue is still empty while holding the runnable's lock.
                // loadImageAsyn holds the same lock while adding and notifying, so a task added
                // after the drain loop is not missed.
                synchronized (this) {
                    try {
                        if (taskQueue.isEmpty())
                            wait();
                    } catch (InterruptedException e) {
                        LogUtil.e("queue wait " + e.getMessage());
                    }
                }
            }
        }
    };
    
    /**
     * Keys come from getCacheKey. An entry whose soft-referenced bitmap was cleared is removed on
     * lookup.
     */
    private Map<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();
    private List<Task> taskQueue = Collections.synchronizedList(new ArrayList<Task>());
    
    /**
     * The worker thread starts here and keeps running, since nothing in this class clears
     * isRunning.
     */
    private ImageLoader() {
        isRunning = true;
        new Thread(runnable).start();
    }
    
    public static ImageLoader instance() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }
    
    public void showImageAsyn(ImageView imageContent, String url, int defaultResId, int maxNumOfPixels) {
        if (StringUtils.isEmpty(url)) {
            // Clearing the tag makes any pending callback for an earlier URL see a mismatch and
            // leave the default image in place.
            imageContent.setTag("");
            imageContent.setImageResource(defaultResId);
        } else {
            imageContent.setTag(url);
            Bitmap bitmap = loadImageAsyn(url, maxNumOfPixels, getImageCallback(imageContent, defaultResId));
            if (bitmap == null) {
                imageContent.setImageResource(defaultResId);
            } else {
              imageContent.setImageBitmap(bitmap);
            }
        }
    }
    
    public void showSutraImageAsyn(ImageView imageContent, String url, int defaultResId, int maxNumOfPixels) {
        if (StringUtils.isEmpty(url)) {
            imageContent.setImageResource(defaultResId);
        } else {
            imageContent.setTag(url);
            Bitmap bitmap = loadImageAsyn(url, maxNumOfPixels, getSutraImageCallback(imageContent, defaultResId));
            if (bitmap == null) {
                imageContent.setImageResource(defaultResId);
            } else {
              imageContent.setImageBitmap(bitmap);
              imageContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
    /**
     * 异步加载，在加载时显示默认图片
     * 
     * @param imageContent 显示图像的对象
     * @param imageDefault 加载时显示的默认图
     * @param url  图像文件的URL
     * @param maxNumOfPixels 可接受的最大像素
     */
    public void showImageAsyn(ImageView imageContent, ImageView imageDefault, String url, int defaultResId, int maxNumOfPixels) {
        if (StringUtils.isEmpty(url)) {
            imageDefault.setVisibility(View.VISIBLE);
            imageDefault.setImageResource(defaultResId);
        } else {
            imageContent.setTag(url);
            Bitmap bitmap = loadImageAsyn(url, maxNumOfPixels, getImageCallback(imageContent, imageDefault, defaultResId));
            if (bitmap == null) {
                imageDefault.setVisibility(View.VISIBLE);
                imageDefault.setImageResource(defaultResId);
            } else {
                imageDefault.setVisibility(View.GONE);
                imageContent.setImageBitmap(bitmap);
            }
        }
    }
    
    private String getCacheKey(String url, int maxNumOfPixels) {
        String fileName = FileManager2.getCacheFileName(url);
        if (fileName == null) return null;
        // The key is the digest part of the cache name plus the pixel limit: "abc.jpg" with 40000
        // gives "abc40000". So one URL decoded at two sizes gets two keys.
        String k = fileName.substring(0, fileName.indexOf("."));
        return k + maxNumOfPixels;
    }

    public Bitmap getCacheImage(String url, int maxNumOfPixels) {
        String cacheKey = getCacheKey(url, maxNumOfPixels);
        if (cacheKey == null) return null;
        if (caches.containsKey(cacheKey)) {
            SoftReference<Bitmap> sr = caches.get(cacheKey);
            Bitmap bitmap = sr.get();
            if (bitmap != null) {
                return bitmap;
            } else {
                caches.remove(cacheKey);
            }
        }

        // Falls back to decoding the disk file at the requested pixel limit; null means nothing
        // usable is on disk.
        return FileManager2.getImageCacheBitmapWithUrl(url, maxNumOfPixels);
    }

    public interface ImageCallback {
        void loadImage(String path, Bitmap bit);
    }

    /**
     * Returns null whenever the image was queued, and the callback gets the result later. A cache
     * hit returns the bitmap and never calls the callback.
     */
    public Bitmap loadImageAsyn(String url, int maxNumOfPixels,
            ImageCallback callback) {
        Bitmap bitmap = getCacheImage(url, maxNumOfPixels);
        if (bitmap != null) {
            return bitmap;
        }

        Task task = new Task();
        task.path = url;
        task.callback = callback;
        task.maxNumOfPixels = maxNumOfPixels;
        synchronized (runnable) {
            taskQueue.add(task);
            runnable.notify();
        }

        return null;
    }

    private ImageCallback getImageCallback(final ImageView imageContent, final int defaultResId) {
        return new ImageCallback() {
            @Override
            public void loadImage(String path, Bitmap bit) {
                // 仅在URL相同时设置加载后的图片
                if (imageContent == null)
                    return;
                
                // getTag is non-null here because every show method sets the tag before a task can
                // be queued.
                if (path.equals(imageContent.getTag().toString())) {
                    if (bit != null) {
                        imageContent.setImageBitmap(bit);
                    } else {
                        imageContent.setImageResource(defaultResId);
                    }
                }
            }
        };
    }

    private ImageCallback getSutraImageCallback(final ImageView imageContent, final int defaultResId) {
        return new ImageCallback() {
            @Override
            public void loadImage(String path, Bitmap bit) {
                // 仅在URL相同时设置加载后的图片
                if (imageContent == null)
                    return;
                
                if (path.equals(imageContent.getTag().toString())) {
                    if (bit != null) {
                        imageContent.setImageBitmap(bit);
                        imageContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageContent.setImageResource(defaultResId);
                    }
                }
            }
        };
    }

    
    /**
     * Toggles the placeholder view: it is hidden when a bitmap arrives, and shown with the default
     * resource when loading gave null.
     */
    private ImageCallback getImageCallback(final ImageView imageContent, final ImageView imageDefault, final int defaultResId) {
        return new ImageCallback() {
            @Override
            public void loadImage(String path, Bitmap bit) {
                // 仅在URL相同时设置加载后的图片
                if (imageContent == null)
                    return;
                
                if (path.equals(imageContent.getTag().toString())) {
                    if (bit != null) {
                        imageDefault.setVisibility(View.GONE);
                        imageContent.setImageBitmap(bit);
                    } else {
                        imageDefault.setVisibility(View.VISIBLE);
                        imageDefault.setImageResource(defaultResId);
                    }
                }
            }
        };
    }
}
