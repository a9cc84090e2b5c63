/*
 * Records statistics events as one JSON line each, appended to the current day's log file, and
 * starts uploads through StatisticsManager. storeData, dataCommit and storeDataCommitOnce each
 * spawn a new thread, so callers do not block on I/O. storeDataNow collects values from Config,
 * and storeLog, synchronized on the class, replaces the shared LogFile when its day has passed
 * before appending. Config's context must be set first, since the collectors it calls throw while
 * it is null.
 */
package cn.garrilix.lib.statistics;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Application 数据本地存储操作封装
 */

@SuppressLint("SimpleDateFormat")
public final class LogStoreUtils {

  public static final String TAG = "LogStoreUtils";
  
  public static final String SLIP_TAG = "\t";
  public static final String ENTER_TAG = "\r\n";
  public static final String logpath = "/.cameraSdk/statistics/";

  public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");

  /**
   * Current log file shared by all writer threads; created on first write, replaced when the day
   * changes, and touched only inside synchronized storeLog.
   */
  private static LogFile logFile = null;


  /**
   * 数据记录的主方法
   */
  public static void storeData(final String label) {


    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
         
          storeDataNow(label);
        } catch (Exception e) {
          // A failure while collecting, such as a null context, is printed and that event is
          // dropped.
          e.printStackTrace();
        }
      }
    }).start();
  }

  private static void storeDataNow(final String label) throws Exception {
          String sCTime = getCTime();// 累计激活时间
          String sAid = "0"; // app_id
          String sLabel = label;
          String sVName = Config.getVersionName();
          String sMac = Config.getMacAddress();
          String sOsVer = Config.getOsVersion();
          String sChId = "donggua";
          String sImei = Config.getIMEI();
          String sIp = Config.getIpAddress();

          // Hand-built JSON: sAId is an unquoted number and every other value is quoted as is;
          // ENTER_TAG ends each record with CRLF, so the file holds one record per line.
          String statisticsInfo = "{\"scT\":\"" + sCTime + "\",\"sAId\":"
              + sAid + ",\"sLabel\":\"" + sLabel + "\",\"sMac\":\"" + sMac
              + "\",\"sVName\":\"" + sVName + "\",\"sOsVer\":\"" + sOsVer
              + "\",\"sChId\":\"" + sChId + "\",\"sImei\":\"" + sImei
              + "\",\"sIp\":\"" + sIp +"\"}"
              + ENTER_TAG;

          storeLog(statisticsInfo);
  }

  /**
   * 主动调用方法通知统计数据的提交继承onPause onStop 等方法
   */
  public static void dataCommit() {
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          StatisticsManager.getInstance().execute();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  public static void storeDataCommitOnce(final String label) {
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          // Storing before execute on the same thread ensures the new record is written before
          // submission starts.
          storeDataNow(label);
          StatisticsManager.getInstance().execute();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  private static synchronized void storeLog(String data) {
    // The first write creates today's file; after that the file is kept until checkStoreLog
    // reports that its day has passed.
    if (logFile == null) {
      logFile = new LogFile();
    } else if (logFile.checkStoreLog()) {
      logFile = new LogFile(SDF.format(new Date()));
    }
    appendLogAction(logFile, data);
  }

  public static boolean checkSDCARD() {
    boolean canWriteFile = Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED) ? true : false;
    return canWriteFile;
  }

  private static void appendLogAction(LogFile log_file, String data) {
  
    appendLog(log_file, data);
  }
  /**
   * <B>方法</B> 往指定文件填写内容
   */
  private static void appendLog(LogFile log_file, String log) {
    if (log_file != null) {
      if (log_file.file != null) {
        // Recreates the file if it was removed after construction; a failure is printed and the
        // write is still attempted.
        if (!log_file.file.exists()) {
          try {
            log_file.file.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      } else {
        return;
      }
    } else {
      return;
    }
    
    BufferedWriter bf = null;
    try {
      // Opens in append mode and writes UTF-8, so each record is added after the existing ones.
      bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
          log_file.file, true), "UTF-8"));
      bf.write(log);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (bf != null) {
        try {
          bf.close();
          bf = null;
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 在SD卡中写入日志文件
   */
  @SuppressWarnings("unused")
  private static void writeLogFile(String message, String path) {
    String savePath = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + path;
    RandomAccessFile rf = null;
    File file = null;
    try {
      file = new File(savePath);
      if (!file.exists()) {
        file.createNewFile();
      }
      rf = new RandomAccessFile(file, "rw");

      // Past 1 MiB (1,048,576 bytes) writing restarts at offset 0 and overwrites the beginning;
      // otherwise the message goes at the end.
      if (file.length() > 1024 * 1024) {
        rf.seek(0);
      } else {
        rf.seek(file.length());
      }
      message += "\n";
      rf.write(message.getBytes());
      rf.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static String getCTime() {
    String sCTime = "";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Date dTimeDate = null;
    try {
      dTimeDate = sdf.parse("2010-01-01");

      long now = System.currentTimeMillis();

      // Milliseconds elapsed from the fixed reference day above, parsed in the local time zone, to
      // now; a parse failure leaves the empty string.
      long cTime = now - dTimeDate.getTime();

      sCTime = String.valueOf(cTime);

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return sCTime;
  }
}
