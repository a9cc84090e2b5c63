/*
 * Binds a list of CourseInfo live-broadcast entries to rows showing a cover, title, start time, a
 * review-state badge and the controls that fit the entry. Data comes in through addAllData, and
 * clearData empties it. The displayed state is chosen first by isShow (0, positive, or -5) and
 * then, for positive values, by liveStates and onPlay. While binding, two maps record course ID to
 * adapter position: needUpDate for entries starting within the next hour, and needCompletDate for
 * ended entries with no video yet or one still transcoding. Callers read these maps through the
 * getters. Every click handler casts the context to MyLiveCenterActivity and calls it with the
 * row's course ID and position.
 */
package com.cytelor.abm.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.setting.MyLiveCenterActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.util.GlideRoundTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>  {

    /**
     * Backing list for the rows. getDataList returns this same list, so changes made through it
     * are not announced to the RecyclerView until a notify call.
     */
    private List<CourseInfo> dataList = new ArrayList<>();

    public Context mContext;
    public int type;
    /**
     * Maps course ID to adapter position for entries with liveStates 0 whose start time falls
     * within the next hour. It is filled only as rows are bound, so unbound rows never appear in
     * it, and clearData empties it.
     */
    public Map<String, Integer> needUpDate=new HashMap<>();
    /**
     * Maps course ID to adapter position for ended entries that show either the "no video" label
     * or the "transcoding" label. It is filled during binding.
     */
    public Map<String, Integer> needCompletDate=new HashMap<>();

    /**
     * The context must be a MyLiveCenterActivity, because every click handler casts mContext to
     * that type. It is also used for Glide requests and color resources.
     */
    public RecyclerViewAdapter( Context context) {
        this.mContext=context;
    }

    /**
     * Appends to the existing rows rather than replacing them, then redraws the whole list. To
     * replace the contents, call clearData first.
     */
    public void addAllData(List<CourseInfo> list){
        dataList.addAll(list);
        notifyDataSetChanged();
    }
    public List<CourseInfo> getDataList(){
        return dataList;
    }

    public void clearData(){
        dataList.clear();
        needUpDate.clear();
        notifyDataSetChanged();
    }
    public void setType(int type){
        this.type=type;
    }

    public Map<String, Integer> getUpDateMap() {
        return needUpDate;
    }
    public Map<String, Integer> getUpCompletMap() {
        return needCompletDate;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseInfo courseInfo = dataList.get(position);
        // The literal string "null" is treated like an empty value. Clearing the Glide target
        // cancels any load still pending on a recycled view, so a late image cannot replace the
        // placeholder.
        if (TextUtils.isEmpty(courseInfo.getImageDomain()) || TextUtils.isEmpty(courseInfo.getImageFile()) || "null".equals(courseInfo.getImageDomain()) ||"null".equals( courseInfo.getImageFile())) {
            Glide.with(mContext).clear(holder.iv_cover);
            holder.iv_cover.setImageResource(R.drawable.no_img);
        } else {
            String imgUrl = Consts.httpSite+"://" + courseInfo.getImageDomain() + "." + Consts.imgHead + "/"  + courseInfo.getImageFile();
            Glide.with(mContext).load(imgUrl)
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5)))
                    .into(holder.iv_cover);
        }
        holder.title.setText(courseInfo.getTitle());
        // When isShow is 0, the row gets the pending label, and both the play controls and the
        // share link are hidden.
        if (courseInfo.getIsShow()==0){
            holder.ll_play_btn.setVisibility(View.GONE);
            holder.tv_state.setText("待审核");
            holder.iv_state.setImageResource(R.drawable.img_13);
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_state1));
            holder.tv_show_pro.setVisibility(View.GONE);
            holder.tv_live_start_time.setText(courseInfo.getStartTime());
            holder.tv_iv_pro.setVisibility(View.GONE);
        }else if (courseInfo.getIsShow()>0){
            if (courseInfo.getLiveStates()==2){
                holder.ll_play_btn.setVisibility(View.VISIBLE);
                holder.tv_state.setText("审核已通过");
                holder.iv_state.setImageResource(R.drawable.img_06);
                holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_state2));
                holder.tv_live_start_time.setText(courseInfo.getStartTime());
                holder.tv_iv_pro.setVisibility(View.GONE);
                //显示回放内容
                holder.tv_stop_livey.setVisibility(View.GONE);
                holder.tv_start_livey.setVisibility(View.GONE);
                holder.tv_watch_livey.setVisibility(View.VISIBLE);
                // With neither an address nor a foreign link, there is nothing to play. Setting
                // the listener to null removes a handler the recycled view may still hold from an
                // earlier row.
                if(TextUtils.isEmpty(courseInfo.getAddress()) &&TextUtils.isEmpty(courseInfo.getForeignLink())){
                    needCompletDate.put(courseInfo.getID(),position);
                    holder.tv_watch_livey.setText("无视频");
                    holder.tv_watch_livey.setOnClickListener(null);
                }else {
                    // A foreign link containing "mda" counts as still transcoding while the status
                    // is empty or contains "OTHER". For example, status "" or "OTHER_X" gives the
                    // transcoding label, while any other status falls through to the replay
                    // button.
                    if (!TextUtils.isEmpty(courseInfo.getForeignLink())&& courseInfo.getForeignLink().contains("mda")
                            &&(TextUtils.isEmpty(courseInfo.getStatus())||  courseInfo.getStatus().contains("OTHER"))){
                        needCompletDate.put(courseInfo.getID(),position);
                        holder.tv_watch_livey.setText("转码中");
                        holder.tv_watch_livey.setOnClickListener(null);
                    }else {
                        holder.tv_watch_livey.setText("观看回放");
                        holder.tv_watch_livey.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url=Consts.httpSite+"://m."+Consts.site_Domain+"/app/video/c"+courseInfo.getID()+".html";
                                ((MyLiveCenterActivity)mContext).watchBack(url);
                            }
                        });
                    }
                }
            }else if (courseInfo.getLiveStates()==1){
                // onPlay "0" means streaming has not begun: the row offers start live, unless an
                // "mda" link exists, in which case it offers watch video. Any other onPlay value
                // shows continue live instead.
                if (courseInfo.getOnPlay().equals("0")){
                    if(TextUtils.isEmpty(courseInfo.getAddress()) &&TextUtils.isEmpty(courseInfo.getForeignLink())){
                        holder.ll_play_btn.setVisibility(View.VISIBLE);
                        holder.tv_state.setText("审核已通过");
                        holder.iv_state.setImageResource(R.drawable.img_06);
                        holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_state2));
                        holder.tv_live_start_time.setText(courseInfo.getStartTime());
                        holder.tv_iv_pro.setVisibility(View.GONE);
                        //显示开始直播
                        holder.tv_stop_livey.setVisibility(View.VISIBLE);
                        holder.tv_start_livey.setVisibility(View.VISIBLE);
                        holder.tv_start_livey.setText("开始直播");
                        holder.tv_watch_livey.setVisibility(View.GONE);
                    }else {
                        // Unlike the replay branch, this check does not look at the status, so any
                        // "mda" link leads to the watch-video button.
                        if (!TextUtils.isEmpty(courseInfo.getForeignLink()) && courseInfo.getForeignLink().contains("mda")){
                            holder.ll_play_btn.setVisibility(View.VISIBLE);
                            holder.tv_state.setText("审核已通过");
                            holder.iv_state.setImageResource(R.drawable.img_06);
                            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_state2));
                            holder.tv_live_start_time.setText(courseInfo.getStartTime());
                            holder.tv_iv_pro.setVisibility(View.GONE);
                            //显示观看视频
                            holder.tv_stop_livey.setVisibility(View.GONE);
                            holder.tv_start_livey.setVisibility(View.GONE);
                            holder.tv_watch_livey.setVisibility(View.VISIBLE);
                            holder.tv_watch_livey.setText("观看视频");
                            holder.tv_watch_livey.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url=Consts.httpSite+"://www."+Consts.site_Domain+"/video/c"+courseInfo.getID()+".html";
                                    ((MyLiveCenterActivity)mContext).watchBack(url);
                                }
                            });
                        }else {
                            holder.ll_play_btn.setVisibility(View.VISIBLE);
                            holder.tv_state.setText("审核已通过");
                            holder.iv_state.setImageResource(R.drawable.img_06);
                            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_state2));
                            holder.tv_live_start_time.setText(courseInfo.getStartTime());
                            holder.tv_iv_pro.setVisibility(View.GONE);
                            //显示开始直播
                            holder.tv_stop_livey.setVisibility(View.VISIBLE);
                            holder.tv_start_livey.setVisibility(View.VISIBLE);
                            holder.tv_start_livey.setText("开始直播");
                            holder.tv_watch_livey.setVisibility(View.GONE);
                        }
                    }
                }else {
                    holder.ll_play_btn.setVisibility(View.VISIBLE);
                    holder.tv_state.setText("审核已通过");
                    holder.iv_state.setImageResource(R.drawable.img_06);
                    holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_state2));
                    holder.tv_live_start_time.setText(courseInfo.getStartTime());
                    holder.tv_iv_pro.setVisibility(View.GONE);
                    //显示继续直播
                    holder.tv_stop_livey.setVisibility(View.VISIBLE);
                    holder.tv_start_livey.setVisibility(View.VISIBLE);
                    holder.tv_start_livey.setText("继续直播");
                    holder.tv_watch_livey.setVisibility(View.GONE);
                }
            }else if (courseInfo.getLiveStates()==0){
                // The play controls are hidden and tv_iv_pro is shown instead. addToUpdate decides
                // whether the row joins needUpDate.
                holder.ll_play_btn.setVisibility(View.GONE);
                holder.tv_state.setText("审核已通过");
                holder.iv_state.setImageResource(R.drawable.img_06);
                holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_state2));
                holder.tv_live_start_time.setText(courseInfo.getStartTime());
                holder.tv_iv_pro.setVisibility(View.VISIBLE);
                addToUpdate(courseInfo,position);
            }
            // The share link is added for every approved entry, whatever its liveStates value.
            holder.tv_show_pro.setVisibility(View.VISIBLE);
            holder.tv_show_pro.setText("分享直播>>");
            holder.tv_show_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share image URL follows the same pattern as the cover URL.
                    String imageUrl=Consts.httpSite+"://"+courseInfo.getImageDomain()+"."+Consts.imgHead+"/"+courseInfo.getImageFile();
                    String liveUrl=Consts.httpSite+"://www."+Consts.site_Domain+"/video/c"+courseInfo.getID()+".html";
                    ((MyLiveCenterActivity)mContext).shareLive(courseInfo.getTitle(),imageUrl,liveUrl);
                }
            });
        }else if (courseInfo.getIsShow()==-5){//审核不通过
            holder.ll_play_btn.setVisibility(View.GONE);
            holder.tv_state.setText("审核未通过");
            holder.iv_state.setImageResource(R.drawable.img_10);
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_state3));
            holder.tv_show_pro.setVisibility(View.VISIBLE);
            holder.tv_live_start_time.setText(courseInfo.getStartTime());
            holder.tv_iv_pro.setVisibility(View.GONE);
            holder.tv_show_pro.setText("查看原因>>");
            holder.tv_show_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // The regex matches <br>, <br/>, <br > and <br />, turning each into a line
                   // break before the text is shown.
                   String text= courseInfo.getFeedBackMsg().replaceAll("<br\\s{0,1}/?>","\n");
                    ((MyLiveCenterActivity)mContext).showLiveState(text);
                }
            });
            holder.tv_stop_livey.setVisibility(View.GONE);
            holder.tv_start_livey.setVisibility(View.GONE);
            holder.tv_watch_livey.setVisibility(View.GONE);

        }
        // The start, stop and delete listeners are attached on every bind, whatever branch ran
        // above. A button hidden by the branch is gone, so it gets no clicks.
        holder.tv_start_livey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyLiveCenterActivity)mContext).startLive(courseInfo.getPushURL(),courseInfo.getID(),position,courseInfo.getPushDomain());
            }
        });
        // A long press on the same control streams the screen instead of the camera.
        holder.tv_start_livey.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((MyLiveCenterActivity)mContext).startScreencapLive(courseInfo.getPushURL(),courseInfo.getID(),position,courseInfo.getPushDomain());
                // Returning true consumes the long press, so the ordinary click handler that
                // starts a camera stream does not also fire.
                return true;
            }
        });
        holder.tv_stop_livey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyLiveCenterActivity)mContext).stopLive(position,courseInfo.getID());
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyLiveCenterActivity)mContext).deleteLive(position,courseInfo.getID());
            }
        });
    }
    /**
     * Records the entry when its start time is strictly after now and less than 3,600,000 ms away.
     * For example, at now 10:00:00, a start of 10:30:00 is 1,800,000 ms away and is recorded. A
     * start of 11:00:00 is exactly 3,600,000 ms away and is skipped, as is any past time. A start
     * time that fails to parse throws ParseException, which is caught, so the entry is not
     * recorded. Parsing uses the device's default time zone.
     */
    private void addToUpdate(CourseInfo courseInfo, int position) {
        Date nowDate = new Date();
        // HH is the 24-hour clock field.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date stDate = sdf.parse(courseInfo.getStartTime());
            if(stDate.getTime()>nowDate.getTime()&&(stDate.getTime()-nowDate.getTime())<60*60*1000){//在开播前一小时内
                needUpDate.put(courseInfo.getID(),position);
            }
        } catch (ParseException e) {
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up each row's child views once when its layout is inflated, so rebinding reuses them
     * without searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item;
        public TextView title;
        public TextView tv_start_livey;
        public ImageView iv_cover;
        public TextView tv_live_start_time;
        public TextView tv_watch_livey;
        public TextView tv_stop_livey;
        public LinearLayout ll_play_btn;
        public RelativeLayout rl_state;
        public ImageView iv_state;
        public TextView tv_state;
        public TextView tv_show_pro;
        public TextView tv_iv_pro;
        public LinearLayout ll_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item=itemView.findViewById(R.id.ll_item);
            title=itemView.findViewById(R.id.tv_title);
            tv_start_livey=itemView.findViewById(R.id.tv_start_livey);
            iv_cover=itemView.findViewById(R.id.iv_cover);
            tv_live_start_time=itemView.findViewById(R.id.tv_live_start_time);
            tv_watch_livey=itemView.findViewById(R.id.tv_watch_livey);
            tv_stop_livey=itemView.findViewById(R.id.tv_stop_livey);
            ll_play_btn=itemView.findViewById(R.id.ll_play_btn);
            rl_state=itemView.findViewById(R.id.rl_state);
            iv_state=itemView.findViewById(R.id.iv_state);
            tv_state=itemView.findViewById(R.id.tv_state);
            tv_show_pro=itemView.findViewById(R.id.tv_show_pro);
            tv_iv_pro=itemView.findViewById(R.id.tv_iv_pro);
            ll_delete=itemView.findViewById(R.id.ll_delete);
        }
    }
}
