/*
 * Uses one shared instance, and execute is synchronized so that two runs never walk the log folder
 * at the same time. For each file from an earlier day, execute either deletes it for its age or
 * uploads it through postLog. postLog opens its own HTTP client for each file and shuts it down in
 * finally. The day is read back from the file name with LogStoreUtils.SDF, the same format that
 * gives today's name.
 */
package cn.garrilix.lib.statistics;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 统计数据提交：删除超过统计天数的日志，支持统计且连着Wifi时上传此前各天的日志，上传成功后删除。
 * 当天的日志还在写，不上传。
 */
public class StatisticsManager {

	private static StatisticsManager instance;

	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	/**
	 * 执行提交
	 */
	public synchronized void execute() {
		if (Config.getContext() == null || !LogStoreUtils.checkSDCARD()) {
			return;
		}
		File dir = new File(LogFile.getSdcardPath() + LogStoreUtils.logpath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		String today = LogStoreUtils.SDF.format(new Date());
		// This is the retention time in milliseconds. Because the constant is a long, the product
		// cannot overflow an int: 30 days gives 2,592,000,000, which is above Integer.MAX_VALUE.
		long keep = Config.getStatiticsDay() * 24L * 60 * 60 * 1000;
		boolean upload = Config.getStatisticsSupport() && Config.isWiFiActive();
		for (File file : files) {
			String name = file.getName();
			if (!name.endsWith(".log")) {
				continue;
			}
			String day = name.substring(0, name.length() - 4);
			if (day.equals(today)) {
				continue;
			}
			try {
				Date date = LogStoreUtils.SDF.parse(day);
				if (System.currentTimeMillis() - date.getTime() > keep) {
					file.delete();
				} else if (upload && postLog(file)) {
					file.delete();
				}
			} catch (ParseException e) {
				// This branch runs when a .log name does not parse as a date; the file is left in
				// place and checked again on the next run.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传一天的日志
	 * @return 服务器返回200时为true
	 */
	private boolean postLog(File file) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(Config.getStaticsticsPostUrl());
			httpPost.setEntity(new FileEntity(file, "text/plain; charset=UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
