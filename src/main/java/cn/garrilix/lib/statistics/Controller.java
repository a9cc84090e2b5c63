/*
 * Fetches the remote statistics switches, stores them, and then triggers submission of collected
 * data. asyncAnalysisControl is the entry point run on the thread started by
 * Config.statisticsInit. getControl does a blocking HTTP GET to the control URL and, on a JSON
 * reply whose err_code is "0", saves the s, d and uip fields through StatisticsPreference.
 * StatisticsManager.execute then runs whether or not the fetch succeeded. The singleton also holds
 * a minute-precision date format used by isCurrentDay.
 */
package cn.garrilix.lib.statistics;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Controller {

	private static Controller instance;

	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	/**
	 * 控制返回结果的处理
	 */
	public void asyncAnalysisControl(Context context) {

		// Blocking network call on the caller's thread; only after it returns is submission
		// started.
		getControl(context);

		// 提交统计数据
		StatisticsManager.getInstance().execute();
	}

	/**
	 * 判断是否当天
	 * @param date
	 * @return
	 */
	public boolean isCurrentDay(String date) {
		if (TextUtils.isEmpty(date)) {
			return false;
		}
		try {
			
			if (TextUtils.isEmpty(date) == false) {			

			// Stored dates must match the minute pattern "yyyy-MM-dd HH:mm"; otherwise the
			// ParseException is printed and false is returned.
			Date lastDate = sdf.parse(date);
			SimpleDateFormat    sdf    =    new    SimpleDateFormat("yyyy-MM-dd"   );
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// Today's bounds come from formatting the current date and parsing it again with "
			// 00:00:00" and " 23:59:59" appended; a stored "23:59" parses to 23:59:00, which is
			// still below the upper bound.
			Date minDate=  sdf2.parse(sdf.format(new Date()) + " 00:00:00");
			Date maxDate = sdf2.parse(sdf.format(new Date()) + " 23:59:59");
			
				
			if (lastDate.getTime() >= minDate.getTime()&& lastDate.getTime() < maxDate.getTime()) {
				return true;
			} else {
				return false;
			}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 从服务器取开关量
	 */
	private void getControl(Context context) {
		String sResult = "";
		// A new client per call; the finally block shuts its connection manager down on success
		// and on failure alike.
		HttpClient hcMessage = new DefaultHttpClient();
		try {
			HttpGet httpgetMessage = new HttpGet(
					Config.getStatisticsControlUrl());
			HttpResponse responseMessage;
			responseMessage = hcMessage.execute(httpgetMessage);
			int code = responseMessage.getStatusLine().getStatusCode();
			// Any status other than 200 leaves sResult empty, so parsing is skipped and the
			// previously stored switches stay as they were.
			if (code == HttpStatus.SC_OK) {
				sResult = EntityUtils.toString(responseMessage.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hcMessage.getConnectionManager().shutdown();
		}

		// 解析是否需要统计

		if (!TextUtils.isEmpty(sResult)) {
			try {

				JSONObject jResult = new JSONObject(sResult);
				// getString throws JSONException when a key is absent, so a reply without
				// err_code, err_msg or data saves nothing; err_msg is read only so that its
				// presence is required.
				String errCode = jResult.getString("err_code");
				jResult.getString("err_msg");
				String data = jResult.getString("data");

				if (errCode.equals("0")) {

					// 保存是否支持统计
					JSONObject jData = new JSONObject(data);
					if (jData.has("s")) {
						String SupportStatistic = jData.getString("s");
						// Each field is saved only when present and non-empty, so an omitted field
						// keeps its earlier stored value.
						if (!TextUtils.isEmpty(SupportStatistic)) {
							StatisticsPreference.getInstance(context)
									.setStatisticsSupport(SupportStatistic);
						}
					}
					// 保存统计时长
					if (jData.has("d")) {
						String d = jData.getString("d");
						if (!TextUtils.isEmpty(d)) {
							StatisticsPreference.getInstance(context)
									.setStatisticsDay(d);
						}
					}

					// 保存Uip
					if (jData.has("uip")) {
						String uip = jData.getString("uip");
						if (!TextUtils.isEmpty(uip)) {
							StatisticsPreference.getInstance(context).setUip(
									uip);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
