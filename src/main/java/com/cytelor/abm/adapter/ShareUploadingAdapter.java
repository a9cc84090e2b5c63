/*
 * Shows a queue of ShareQueue uploads, each with a cover image, a description, byte counts with a
 * progress bar, and a status button. getView resolves the holder, stores the item in shareQueue,
 * and then the show methods fill viewHolder from it, so they must follow those assignments. Button
 * taps hand the row position to uploadControl on the hosting ShareManagerActivity. Whether a
 * status-1 item reads as running or waiting depends on ShareUpload.currentUploadFileId.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.share.ShareManagerActivity;
import com.cytelor.abm.pojo.ShareQueue;
import com.cytelor.abm.share.ShareUpload;
import com.cytelor.abm.util.StringUtils;

import java.util.List;

public class ShareUploadingAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder = null;
	private List<ShareQueue> data;
	private ShareQueue shareQueue;

	public ShareUploadingAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public ShareQueue getItem(int position) {
		// Returns null only for a null list; a position out of range still throws from List.get.
		return data == null ? null : data.get(position);
	}

	public void setData(List<ShareQueue> data) {
		this.data = data;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		view = getViewHolder(view);
		this.shareQueue = data.get(position);
		showAvatar();//显示头像
		showDescription();//显示描述
		showVolume();//显示分享的大小
		showControlBtn(position, shareQueue);//显示相应的控制按钮
		return view;
	}

	private View getViewHolder(View view) {
		if (view == null) {
			view = mInflater.inflate(R.layout.share_uploading_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
			viewHolder.imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
			viewHolder.txtName = (TextView) view.findViewById(R.id.txtShareName);
			viewHolder.proUpload = (ProgressBar) view.findViewById(R.id.progressUpload);
			viewHolder.txtVolume = (TextView) view.findViewById(R.id.txtShareVolume);
			viewHolder.btnCancel = (Button) view.findViewById(R.id.btnCancel);
			viewHolder.txtStatus = (TextView) view.findViewById(R.id.txtStatus);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		return view;
	}

	/**
	 * 显示分享头像
	 */
	private void showAvatar() {
		String url = null;
		if (shareQueue.getType() == 1) {//图片
			// Type-1 content is a semicolon-separated list of paths, of which only the first is
			// shown; "a.jpg;b.jpg" shows a.jpg. Every other type uses the cover URL and shows the
			// play icon.
			if (shareQueue.getContent().indexOf(";") != -1) {
				String[] photo = shareQueue.getContent().split(";");
				url = photo[0];
			} else {
				url = shareQueue.getContent();
			}
			//隐藏播放图标
			viewHolder.imgPlay.setVisibility(View.GONE);
		} else {//视频
			url = shareQueue.getCoverUrl();
			//显示播放图标
			viewHolder.imgPlay.setVisibility(View.VISIBLE);
		}
		// Uri.parse needs a non-null string, so the content or cover URL must be set for the
		// branch taken.
		viewHolder.imgAvatar.setImageURI(Uri.parse(url));
	}

	/**
	 * 显示描述
	 */
	private void showDescription() {
		String description = null;
		if (shareQueue.getType() == 2) {
			if (shareQueue.getDescription().indexOf("^") != -1) {
				// For type 2, only the text before the first ^ is shown; "clip^meta" gives "clip",
				// and "^meta" gives an empty name.
				description = shareQueue.getDescription().split("\\^", -1)[0];
			} else {
				description = shareQueue.getDescription();
			}

		} else
			description = shareQueue.getDescription();
		if (StringUtils.isNotEmpty(description)) {
			viewHolder.txtName.setText(description);
		} else {
			viewHolder.txtName.setText("");
		}
	}

	/**
	 * 显示容量
	 */
	private void showVolume(){
		// Both byte counts are divided by 1024 and printed with two decimals; progress 1536 and
		// total 10240 read "1.50KB/10.00KB".
		viewHolder.txtVolume.setText(
				String.format("%.2f", shareQueue.getProgress() / 1024f)
						+ "KB/"
						+ String.format("%.2f", shareQueue.getTotalSize()
								/ 1024f) + "KB");// 显示分享的各项数据
		// Progress is scaled to the bar's maximum: with a max of 100, 1536 * 100 / 10240 = 15. A
		// total of zero makes the float division infinite or NaN, which the int cast turns into
		// Integer.MAX_VALUE or 0.
		viewHolder.proUpload.setProgress((int) ((float) (shareQueue
				.getProgress() * viewHolder.proUpload.getMax()) / (float) shareQueue
				.getTotalSize()));// 设置进度条进度
	}

	/**
	 * 显示控制按钮
	 * @param position
	 * @param sq
	 */
	private void showControlBtn(final int position, ShareQueue sq){
		// 设置图片资源
		if (sq.getStatus() == 1) {// 上传中或等待上传
			// A status-1 item shows 暂停 only when it is the file being uploaded right now; other
			// status-1 items show 等待, with the same stop drawable.
			if (ShareUpload.currentUploadFileId() == sq.getQueueId()) {// 是否在上传状态
				viewHolder.txtStatus.setText("暂停");// 设置文字为暂停
				viewHolder.btnCancel.setBackgroundResource(R.drawable.upload_stop_btn);
			} else {
				viewHolder.txtStatus.setText("等待");// 设置文字为等待
				viewHolder.btnCancel.setBackgroundResource(R.drawable.upload_stop_btn);
			}
		} else if (sq.getStatus() == 2) {// 状态为暂停
			viewHolder.btnCancel.setBackgroundResource(R.drawable.upload_start_btn);
			viewHolder.txtStatus.setText("开始");// 设置文字为开始
		} else if (sq.getStatus() == 7) {// 状态为分享已经完成
			viewHolder.txtStatus.setText("完成");// 设置文字为完成
			viewHolder.btnCancel.setBackgroundResource(R.drawable.share_upload_complete_img);
		}
		// The listener is replaced on every bind, so a recycled button always reports its current
		// position; mContext must be a ShareManagerActivity for the cast to succeed.
		viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ShareManagerActivity) mContext).uploadControl(position);// 控制该项的上传

			}
		});
	}

    static class ViewHolder{
        ImageView imgAvatar = null;// 头像
        ImageView imgPlay = null;// 播放图标
        TextView txtName = null;// 描述
        ProgressBar proUpload = null;// 进度条
        TextView txtVolume = null;// 容量
        Button btnCancel = null;// 取消按钮
        TextView txtStatus = null;// 上传视频状态
    }

}
