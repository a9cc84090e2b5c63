/*
 * Downloads files into the sutra cache of FileManager2 on one background thread, and runs a
 * callback on the handler's thread as each task finishes. loadFileAsyn skips empty URLs and files
 * already cached; otherwise it queues a Task and wakes the worker. The worker downloads the file
 * if it is still absent and posts the task back.
 */
package com.cytelor.abm.file;

import android.os.Handler;
import android.os.Message;

import com.cytelor.abm.util.HttpUtils;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SutraFileLoader {
    private static SutraFileLoader sutraFileLoader;
    class Task {
        String path;
        FileCallback callback;
        public boolean equals(Object o) {
            return ((Task)o).path.equals(path);
        }
        
    }
    
    private boolean isRunning = false;
    /**
     * Bound to the Looper of the thread that first calls instance(). loadFile takes no arguments,
     * so a caller learns only that one of its tasks finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Task task = (Task)msg.obj;
            task.callback.loadFile();
        }
    };
    
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            while (isRunning) {
                while (true) {
                    Task task;
                    // The plain ArrayList queue is touched only under the runnable's lock, here
                    // and in loadFileAsyn, so takes and adds never interleave. Checking emptiness
                    // again before wait, under the same lock, keeps a notify that comes after the
                    // drain loop from being lost.
                    synchronized (this) {
                        if (taskQueue.isEmpty())
                            break;
                        task = taskQueue.remove(0);
                    }

                    if(!FileManager2.getCacheSutra(task.path))
                        HttpUtils.getAndWriteFile(task.path,
                                FileManager2.getCacheSutraFile(task.path));
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = task;
                        handler.sendMessage(msg);
                    }
 
                }
                synchronized (this) {
                    try {
                        if (taskQueue.isEmpty())
                            wait();
                    } catch (InterruptedException e) {
                        LogUtil.e("wait " + e.getMessage());
                    }
                }
            }
        }
    };
    
    private List<Task> taskQueue = new ArrayList<Task>();
    
    private SutraFileLoader() {
        isRunning = true;
        new Thread(runnable).start();
    }
    
    public static SutraFileLoader instance() {
        if (sutraFileLoader == null) {
            sutraFileLoader = new SutraFileLoader();
        }
        return sutraFileLoader;
    }
    
    
    public void loadFileAsyn(String url, FileCallback fileCallback) {
        if (StringUtils.isEmpty(url)) {
            return;
        } else {
            // An already cached file returns without calling the callback.
            if (FileManager2.getCacheSutra(url)) {
                return;
            }

            Task task = new Task();
            task.path = url;
            task.callback = fileCallback;
            synchronized (runnable) {
                taskQueue.add(task);
                runnable.notify();
            }

        }
    }
    
    public interface FileCallback {
        public void loadFile();
    }
}
