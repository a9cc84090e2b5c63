/*
 * Builds a drop-down menu of four rows, each of which closes the menu and opens a different screen
 * through the given activity. The constructor does all the work: it inflates the layout, sets the
 * window's size and touch behaviour, and attaches one click handler per row.
 */
package com.cytelor.abm.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dtr.zxing.activity.CaptureActivity;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.FriendActivity;
import com.cytelor.abm.activity.GroupSelectActivity;
import com.cytelor.abm.activity.SearchUserActivity;

public class FriendMorePopup extends PopupWindow {

	private View conentView;

	@SuppressLint("InflateParams")
	public FriendMorePopup(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's own layout parameters are not applied and the
		// window's wrap-content size below decides its bounds.
		conentView = inflater.inflate(R.layout.xx_friends_more, null);

		this.setContentView(conentView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a touch outside the menu, or the back key, close
		// it instead of passing the touch on.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		// 实例化一个全透明的ColorDrawable作为背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// The window gets a real background drawable, so outside touches can dismiss it, while
		// staying fully see-through.
		this.setBackgroundDrawable(dw);

		// Each lookup is cast straight to RelativeLayout, so the layout must hold all four ids as
		// that type or the constructor throws.
		RelativeLayout addFriendLayout = (RelativeLayout) conentView.findViewById(R.id.addfriendBt);
		RelativeLayout chatRoomLayout = (RelativeLayout) conentView.findViewById(R.id.chatroomBt);
		RelativeLayout addressBookLayout = (RelativeLayout) conentView.findViewById(R.id.addressbookBt);
		RelativeLayout qrCodeLayout = (RelativeLayout) conentView.findViewById(R.id.qrcodeBt);

		// This row dismisses before starting its screen and passes the byte 1 under "flag"; the
		// other three rows start their screen first and dismiss afterwards.
		addFriendLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(context, SearchUserActivity.class);
				intent.putExtra("flag", (byte) 1);
				context.startActivity(intent);
			}
		});

		chatRoomLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, GroupSelectActivity.class));
				dismiss();
			}
		});

		addressBookLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, FriendActivity.class));
				dismiss();
			}
		});

		qrCodeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CaptureActivity.class));
				dismiss();
			}
		});
	}

}
