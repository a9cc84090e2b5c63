/*
 * Offers two confirmed clean-up actions: emptying two file roots, and deleting all stored messages
 * and chats. Each button opens an AlertDialog, and only its positive button starts an AsyncTask.
 * The task's onPreExecute shows the shared progress dialog on the UI thread, and doInBackground
 * deletes on a worker thread. onPostExecute then shows a "清理完成" toast and cancels the dialog.
 * createDialog makes the progress dialog on first use, and both tasks reuse it.
 */
package com.cytelor.abm.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.widget.MyProgressDialog;

import java.io.File;

public class MySettingCleanActivity extends BaseActivity implements View.OnClickListener {

	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.xx_clean);
		this.findViewById(R.id.rtset_clean).setOnClickListener(this);
		this.findViewById(R.id.xx_clean_memory).setOnClickListener(this);
		this.findViewById(R.id.xx_clean_record).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rtset_clean:
			finish();
			break;
		case R.id.xx_clean_memory:
			cacheClean(v);
			break;
		case R.id.xx_clean_record:
			chatClean(v);
			break;
		default:
			break;
		}
	}// end onClick

	public void chatClean(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(R.string.progress_tip).setMessage(R.string.cleaning_chat_msg)
				.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button starts work; the negative listener is empty, so
						// that button just closes the dialog.
						cleanChat();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}

	private void cleanChat() {
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, so the dialog is already visible
				// when deletion starts.
				createDialog(getString(R.string.cleaning_cache), R.string.clean_timeout);
			}

			@Override
			protected String doInBackground(String... arg0) {
				// Runs on the worker thread, so both providers are created and used off the UI
				// thread.
				cleanAllChatAndMsg();
				return null;
			}// end doInBackground

			@Override
			protected void onPostExecute(String result) {
				ToastUtils.show("清理完成");
				cancelDialog();
			}
		};
		task.execute("");
	}

	public void cacheClean(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(R.string.progress_tip).setMessage(R.string.cleaning_cache_msg)
				.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cleanCache();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	private void cleanCache() {
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				createDialog(getString(R.string.cleaning_cache), R.string.clean_timeout);
			}

			@Override
			protected String doInBackground(String... arg0) {
				// Each root has its own try block, so an exception while clearing the first root
				// is logged and the second root is still cleared.
				try {
					// Passing false keeps the root directory itself and removes only what it
					// contains.
					deleteFile(new File(FileManager2.ROOT_PATH_SDCARD), false);// 清除sd卡上的文件
				} catch (Exception e) {
					LogUtil.e("clear sdcard file:" + e.getMessage());
				}
				try {
					deleteFile(new File(FileManager2.ROOT_PATH_APP), false);
				} catch (Exception e) {
					LogUtil.e("clear app file:" + e.getMessage());
				}
				return null;
			}// end doInBackground

			@Override
			protected void onPostExecute(String result) {
				ToastUtils.show("清理完成");
				cancelDialog();
			}
		};
		task.execute("");
	}

	/**
	 * 递归删除目录下的所有内容
	 * 
	 * @param f
	 *            要删除的文件或目录
	 * @param w
	 *            是否同时删除 f 本身
	 */
	private void deleteFile(File f, boolean w) {
		// Example: called on ROOT with w false and ROOT holding a/b.txt, the loop recurses into a
		// with true, which deletes b.txt and then a, while ROOT remains. A path that does not
		// exist is left alone.
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				// listFiles can return null, and the null check then skips the loop instead of
				// throwing.
				for (int i = 0; files != null && i < files.length; i++) {
					deleteFile(files[i], true);
				}
			}
			if (w) {
				// A directory is deleted only after the loop above has emptied it, because
				// File.delete does not remove a non-empty directory.
				f.delete();
			}
		}
	}

	private void createDialog(String msg, int timeoutTip) {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 1000 * 60, getString(timeoutTip),
					getString(R.string.progress_wait), msg);
		} else {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private void cleanAllChatAndMsg() {
		MsgDataProvider msgProvider = new MsgDataProvider(this);
		ChatDataProvider chatProvider = new ChatDataProvider(this);
		// Messages are deleted before chats, and both run on whichever thread calls this method,
		// here the AsyncTask worker.
		msgProvider.deleteAllMsg();
		chatProvider.deleteAllChat();
	}
}
