/*
 * Base for paged list adapters: subclasses supply the page size, the row view, and the load and
 * timeout actions. This class counts rows by page, remembers the furthest row drawn, and calls
 * loadingData when the last row becomes visible. startTimer arms a single 30-second timeout. If
 * cancelTimer has not run by then, the handler calls loadingTimeOut, stops the timer and shows a
 * toast. needLoad is read by both getCount and scrollChanged.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.widget.ViewflowScrollAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstactBaseAdapter<T> extends BaseAdapter implements
    ViewflowScrollAction {
  /** 数据 **/
  protected List<T> data = null;
  /**
   * While true, an empty adapter still reports one row, and reaching the last row may start a
   * load.
   */
  private boolean needLoad = true;
  /**
   * Starts at -1 so that position 0 counts as a new, further row.
   */
  private int lastViewPostion = -1;
  protected View lastView = null;
  protected LayoutInflater mInflater;
  private Context mContent;

  private final int timeoutMessage = 0x01;
  private Timer  timer;
  /**
   * Built with the no-argument constructor, so messages run on the thread that created the
   * adapter; the timer thread only posts timeoutMessage.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if (msg.what == timeoutMessage) {
        loadingTimeOut();
        cancelTimer();
        ToastUtils.show(R.string.loading_timeout_error);
      }
    }
  };

  public AbstactBaseAdapter(Context context) {
    this.mContent = context;
    this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public void setData(List<T> data) {
    this.data = data;
  }

  /**
   * 更新adapter显示信息的数据集
   * */
  public void addData(List<T> data_update) {
    if (data_update == null)
      return;
    if (this.data == null) {
      this.data = new ArrayList<T>();
    }
    // Appends rather than replaces, so successive pages accumulate in arrival order.
    this.data.addAll(data_update);
  }

  /**
   * 是否需要加载更多数据
   * 
   * @param needLoad
   */
  public void setNeedLoad(boolean needLoad) {
    this.needLoad = needLoad;
  }

  public boolean getNeedLoad() {

    return this.needLoad;
  }

  protected abstract int pageSize();

  protected abstract void loadingData();

  protected abstract void loadingTimeOut();

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return drawView(position, convertView);
  }

  /**
   * lastView follows only the greatest position drawn, so redrawing earlier rows does not move it.
   */
  private View drawView(int position, View convertView) {
    View returnView = getView(position, convertView);
    if (position > lastViewPostion) {
      lastViewPostion = position;
      lastView = returnView;
    }
    return returnView;
  }

  protected abstract View getView(int position, View convertView);

  @Override
  public Object getItem(int pPosition) {
    return null;
  }

  @Override
  public long getItemId(int pPosition) {

    return pPosition;
  }

  @Override
  public int getCount() {
    if (data == null || data.size() == 0) {
      if (needLoad) {
        return 1;
      }
    }
    // Counts pages, rounded up: 25 items with a page size of 10 give 2, and the remainder of 5
    // adds a third; empty data with needLoad false gives 0.
    int count = (data == null ? 0 : data.size()) / pageSize();
    if ((data == null ? 0 : data.size()) % pageSize() != 0) {
      count++;
    }
    return count;
  }

  @Override
  public void scrollChanged(int pPosition) {
    if (!needLoad)
      return;
    // This fires only on the last row and never on the placeholder row shown without data, so
    // that row alone does not start a load.
    if ((data != null && data.size() > 0) && (pPosition + 1 == getCount())) {
      loadingData();
    }
  }

  public void startTimer() {
    // A daemon timer that fires once, 30 000 ms after this call; each call creates a new Timer.
    timer = new Timer(true);
    long MINUTE = 30 * 1000;
    Calendar timeOut = Calendar.getInstance();
    timeOut.setTimeInMillis(System.currentTimeMillis() + MINUTE);
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        handler.sendEmptyMessage(timeoutMessage);
      }
    }, timeOut.getTime());

  }

  public void cancelTimer() {

    if (timer != null) {
      // The cancelled timer stays in the field, so timing another load needs a new startTimer
      // call.
      timer.cancel();
    }

  }
}
