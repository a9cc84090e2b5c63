/*
 * Represents one day's statistics log file on external storage, named by a yyyyMMdd stamp under
 * LogStoreUtils.logpath. Each constructor records the stamp, creates the parent directory, and
 * creates the empty file when storage is mounted. checkStoreLog tells LogStoreUtils when the file
 * exists but its stamp is no longer today's, so a new file is due.
 */
package cn.garrilix.lib.statistics;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LogFile {

	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");

	public File file = null;

	public String createLogFileTime = null;

	public LogFile() {
		createLogFileTime = SDF.format(new Date());
		createFile(createLogFileTime);
	}

	public LogFile(String createLogFileTime) {
		this.createLogFileTime = createLogFileTime;
		createFile(this.createLogFileTime);
	}

	/**
	 * The int argument is not read; this behaves like the no-argument constructor.
	 */
	public LogFile(int s) {
		createLogFileTime = SDF.format(new Date());
		createFile(createLogFileTime);
	}

	public static String getSdcardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			// With no mounted storage the file path starts at logpath itself.
			return "";
		}
	}

	/**
	 * 创建文件
	 */
	private void createFile(String createDate) {
		try {
			// Gives a path of the form <storage>/.cameraSdk/statistics/<stamp>.log.
			file = new File(getSdcardPath() +LogStoreUtils. logpath
					+ createDate + ".log");
			if (file == null)
				return;

			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// The directory is created regardless, but the file itself only when storage is
			// mounted.
			boolean canWriteFile = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED) ? true : false;
			if (!file.exists() && canWriteFile) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断日志文件是否需要更换
	 * <p>
	 * 
	 * @return
	 */
	public boolean checkValid() {
		if (!checkStoreLog()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断日志文件有效性
	 * <p>
	 * 说明：文件存在且不是当天创建的，输出true 其他情况都输出false
	 * 
	 * @return
	 */
	public boolean checkStoreLog() {
		if (file != null && file.exists()) {
			if (createLogFileTime != null) {
				// True only when the stamp differs from today's formatted date, which is the
				// signal to rotate.
				if (!createLogFileTime.equals(SDF.format(new Date()))) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
