/*
 * Shows announcements as expandable rows, each with a title, time, unread dot and an HTML body
 * whose images are scaled to the screen width. getView stores the row's message and holder in
 * fields, and the show helpers read those fields, so the message must be set before they run. One
 * Boolean per row in slectPosition records whether that row is expanded. Tapping a row flips its
 * flag; if the announcement was unread, the tap reports it to the activity, reloads the list from
 * the provider and redraws.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.tools.utils.ResHelper;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.setting.AnnouncementActivity;
import com.cytelor.abm.data.provider.NoticeMessageDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.NoticeMessage;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {
  private List<NoticeMessage> data;
  private NoticeMessage       noticeMessage;
  private LayoutInflater      mInflater;
  private Context             mContext;
  private ViewHolder          viewHolder = null;
  /**
   * Expanded flag per row, indexed like data; setData rebuilds it all as false.
   */
  private ArrayList<Boolean>  slectPosition;

  static class ViewHolder {
    ImageView     iv_img     = null;
    TextView      txtTime    = null;
    ImageView     imgNews    = null;
    TextView      txtTitle   = null;
    LinearLayout  ll_detail  = null;
    TextView      tv_detail  = null;
    LinearLayout  rl_notice  = null;
  }

  public AnnouncementAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
  }

  /**
   * 设置显示数据
   * 
   * @param data
   */
  public void setData(List<NoticeMessage> data) {
    // Expects a non-null list, since its size is read to build one flag per item.
    this.data = data;
    this.slectPosition = new ArrayList<Boolean>();
    for (int i = 0; i < data.size(); i++) {
      slectPosition.add(false);
    }
  }

  @Override
  public int getCount() {
    return data == null ? 0 : data.size();
  }

  @Override
  public NoticeMessage getItem(int position) {
    return data == null ? null : data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {

    if (view == null) {
      view = mInflater.inflate(R.layout.item_announcement, null);
      viewHolder = new ViewHolder();
      viewHolder.txtTime = (TextView) view.findViewById(R.id.tv_time);
      viewHolder.imgNews = (ImageView) view.findViewById(R.id.iv_news);
      viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
      viewHolder.txtTitle = (TextView) view.findViewById(R.id.tv_title);
      viewHolder.ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
      viewHolder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
      viewHolder.rl_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // Must come before the show calls, which all read noticeMessage.
    noticeMessage = data.get(position);
    // 设置标题的颜色和内容
    showTitle();
    // 显示时间
    showTime();
    // 显示是否浏览过
    showStatus();
    // 设置内容
    showDetail(parent);
    // 设置是否显示展开视图
    showNotice(position);
    // 设置点击事件
    viewHolder.rl_notice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Toggles only this row, and the flags survive the reload below because they are kept by
        // position.
        if (slectPosition.get(position)) {
          slectPosition.set(position, false);
        } else {
          slectPosition.set(position, true);
        }
        if (data.get(position).getReaded() == 0) {
          ((AnnouncementActivity) mContext).updateStuats(data.get(position).getNoticeId());
          viewHolder.imgNews.setVisibility(View.GONE);
          NoticeMessageDataProvider mdp = new NoticeMessageDataProvider(mContext);
          // Replaces the list with a fresh read so the row's read state comes from stored data;
          // slectPosition is not rebuilt.
          data = mdp.getNoticemessage();
        }
        notifyDataSetChanged();
      }
    });
    return view;
  }

  private void showNotice(int position) {
    // Expanded rows show the detail block with the down arrow; collapsed rows hide it and show the
    // right arrow.
    if (slectPosition.get(position)) {
      viewHolder.ll_detail.setVisibility(View.VISIBLE);
      viewHolder.iv_img.setImageResource(R.drawable.bootarrow);
    } else {
      viewHolder.ll_detail.setVisibility(View.GONE);
      viewHolder.iv_img.setImageResource(R.drawable.rightarrow);
    }
  }
  /**
   * 显示公告内容
   */
  private void showDetail(final ViewGroup arg2) {
    // A 15 dp margin on each side: on a 1080 px wide screen at density 3, padding is 45 and width
    // is 990.
    final int padding = ResHelper.dipToPx(PtyService.getContext(), 15);
    final int width = AndroidUtil.getWidth(mContext) - padding * 2;
    if (!TextUtils.isEmpty(noticeMessage.getDetail())) {
      // Double quotes become single quotes before the text is parsed as HTML.
      String strMessage = noticeMessage.getDetail().replaceAll("\"", "'");
      // 对公告详情含有富文本信息进行自适应处理
      viewHolder.tv_detail.setText(Html.fromHtml(strMessage, new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String url) {
          Drawable drawable = null;
          // Only sources matching a web URL are fetched; anything else gets the free_pic
          // placeholder.
          if (Patterns.WEB_URL.matcher(url).matches()) {
            try {
              Bitmap bitmap = ImageLoader.instance().loadImageAsyn(url, 0, new ImageLoader.ImageCallback() {

                @Override
                public void loadImage(String imageUrl, Bitmap image) {
                  // The bitmap delivered later by the callback is recycled at once; only the
                  // bitmap returned here is displayed.
                  if (image != null) {
                    image.recycle();
                  }
                }
              });
              drawable = new BitmapDrawable(bitmap);
              // Any exception in this block, including the one thrown when no bitmap is returned,
              // falls back to free_pic.
              int w = bitmap.getWidth();
              int h = bitmap.getHeight();
              if (w > width) {
                // Keeps the aspect ratio when narrowing: a 1980×1000 image with width 990 becomes
                // 990×500.
                h = h * width / w;
                w = width;
              }
              // Bounds decide the size the image takes in the text; a zero size falls back to the
              // drawable's minimum size.
              if (w > 0 && h > 0) {
                drawable.setBounds(0, 0, w, h);
              } else {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
              }
            } catch (Exception e) {
              drawable = mContext.getResources().getDrawable(R.drawable.free_pic);
            }
          } else {
            drawable = mContext.getResources().getDrawable(R.drawable.free_pic);
          }
          return drawable;
        }
      }, null));
      // Makes links in the HTML respond to taps.
      viewHolder.tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
    } else {
      // Clears text a recycled row may still hold.
      viewHolder.tv_detail.setText("");
    }
  }
  /** 
   * 显示是否浏览过的小红点
   */
  private void showStatus() {
    if (noticeMessage.getReaded() == 0) {
      viewHolder.imgNews.setVisibility(View.VISIBLE);
    } else {
      viewHolder.imgNews.setVisibility(View.GONE);
    }
  }
  /**
   *  时间显示设曾
   */
  private void showTime() {
    // An empty time leaves the view's current text unchanged.
    if (!TextUtils.isEmpty(noticeMessage.getTime())) {
      viewHolder.txtTime.setText(noticeMessage.getTime());
    }
  }
  /**
   * 标题显示设置
   */
  private void showTitle() {
    // 标题显示色值
    if (!TextUtils.isEmpty(noticeMessage.getColor())) {
      // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on text
      // it cannot parse.
      viewHolder.txtTitle.setTextColor(Color.parseColor(noticeMessage.getColor()));
    }
    // 标题显示内容
    if (!TextUtils.isEmpty(noticeMessage.getTitle())) {
      viewHolder.txtTitle.setText(noticeMessage.getTitle());
    }
  }
}
