/*
 * Fetches files on one background worker thread, then calls each task's callback through a Handler
 * bound to the thread that first called instance(). loadFileAsyn queues a task and notifies the
 * worker. The worker drains the queue in order, downloads any path without a cache record, and
 * posts each task to the handler. When the queue is empty, it waits on the runnable.
 */
package com.cytelor.abm.file;

import android.os.Handler;
import android.os.Message;

import com.cytelor.abm.util.HttpUtils;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件异步加载器。
 * 
 */
public class FileLoader {

	class Task {
		String path;
		FileCallback callback;

		@Override
		public boolean equals(Object o) {
			// Tasks are equal by path alone, whatever their callback.
			return ((Task)o).path.equals(path);
		}
	}

	public interface FileCallback {
		void loadFile();
	}

	private boolean isRunning = false;
	private static FileLoader fileLoader;
	/**
	 * The list is synchronized because caller threads add to it while the worker removes from the
	 * front.
	 */
	private List<Task> taskQueue = Collections.synchronizedList(new ArrayList<Task>());

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Task t = (Task)msg.obj;
			t.callback.loadFile();
		}
	};

	private FileLoader() {
		isRunning = true;
		new Thread(runnable).start();
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (isRunning) {
				while (taskQueue.size() > 0) {
					Task task = taskQueue.remove(0);
					if (!FileManager2.getCacheReocrd(task.path)) {
						HttpUtils.getAndWriteFile(task.path, FileManager2.getCacheRecordFile(task.path));
					}
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.obj = task;
						handler.sendMessage(msg);
					}
				}
				synchronized (this) {
					try {
						// The check runs under the same monitor that loadFileAsyn notifies, so a
						// task added after the inner loop is either seen here or wakes the wait.
						if (taskQueue.isEmpty()) {
							wait();
						}
					}
					catch (InterruptedException e) {
						LogUtil.e("wait " + e.getMessage());
					}
				}
			}
		}
	};

	public static FileLoader instance() {
		if (fileLoader == null) {
			fileLoader = new FileLoader();
		}
		return fileLoader;
	}

	public void loadFileAsyn(String path, FileCallback callback) {
		if (StringUtils.isEmpty(path)) {
			return;
		}
		// A path that is already cached returns here, and its callback is never called.
		if (FileManager2.getCacheReocrd(path)) {
			return;
		}
		Task task = new Task();
		task.path = path;
		task.callback = callback;
		taskQueue.add(task);
		synchronized (runnable) {
			runnable.notify();
		}
	}
}
