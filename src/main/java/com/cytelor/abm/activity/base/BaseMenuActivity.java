/*
 * Wraps each tab screen's layout in a frame with a six-item bottom bar and marks the item equal to
 * the menu field. Every bar item shares one click listener that reads the item's enum from its tag
 * and, for a tab other than the current one, checks login where needed before starting the tab's
 * screen. While the screen lives, a receiver refreshes the unread-message count on the bar.
 */
package com.cytelor.abm.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.MenuLiveActivity;
import com.cytelor.abm.activity.MenuShoppingActivity;
import com.cytelor.abm.activity.MessageActivity;
import com.cytelor.abm.activity.RecommendActivity;
import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.cytelor.abm.activity.share.RealizeActivity;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.service.BottomMenus;
import com.cytelor.abm.util.Consts;
import com.cytelor.util.GetAlertDialog;

/**
 * 底部菜单页面的基类。
 * The tab screen sets its layout and menu before super.onCreate; the layout is placed above the
 * bottom bar (a_menu_bar), and onCreate marks the tab that menu names. A tab switch opens the
 * other tab screen in a new task, as RecommendActivity.jumpRealize does.
 */
public class BaseMenuActivity extends BaseActivity {

	/**
	 * Compared by identity in initMenuItem and jumpMenu; if left null, no item is marked and a tap
	 * on any item navigates.
	 */
	protected BottomMenus menu;

	private TalksReceiver talksReceiver;

	/**
	 * Puts the screen's own layout into the content area of a_menu_frame, above the bottom bar.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The frame is inflated without a parent, so its root's layout params are dropped; the
		// screen layout, inflated into the content group, keeps its own.
		View frame = getLayoutInflater().inflate(R.layout.a_menu_frame, null);
		ViewGroup content = (ViewGroup) frame.findViewById(R.id.a_menu_content);
		getLayoutInflater().inflate(layoutResID, content, true);
		super.setContentView(frame);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The items are looked up by id, so the subclass's layout must already be set when this
		// runs, or every item is skipped.
		initMenu();
		registerTalksReceiver();
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the base teardown; unregisterTalksReceiver's null check
		// makes a missing receiver harmless.
		unregisterTalksReceiver();
		super.onDestroy();
	}

	private void initMenu() {
		initMenuItem(R.id.a_menu_news, R.id.a_menu_news_text, BottomMenus.News);
		initMenuItem(R.id.a_menu_msg, R.id.a_menu_msg_text, BottomMenus.Friend);
		initMenuItem(R.id.a_menu_realize, R.id.a_menu_realize_text, BottomMenus.Realize);
		initMenuItem(R.id.a_menu_live, R.id.a_menu_live_text, BottomMenus.Blank);
		initMenuItem(R.id.a_menu_shopping, R.id.a_menu_shopping_text, BottomMenus.Business);
		initMenuItem(R.id.a_menu_me, R.id.a_menu_me_text, BottomMenus.Me);
	}

	private void initMenuItem(int itemId, int textId, BottomMenus item) {
		View view = findViewById(itemId);
		// A layout may omit any bar item; that item is then simply not wired or marked.
		if (view == null) {
			return;
		}
		// The tag carries the enum so the one shared listener knows which tab was tapped.
		view.setTag(item);
		view.setOnClickListener(menuClickListener);
		boolean current = item == menu;
		view.setSelected(current);
		((TextView) findViewById(textId)).setTextColor(ContextCompat.getColor(this,
				current ? R.color.a_menu_text_on : R.color.a_menu_text));
	}

	/**
	 * A listener object of its own, since tab screens implement View.OnClickListener themselves.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof BottomMenus) {
				jumpMenu((BottomMenus) tag);
			}
		}
	};

	/**
	 * 切换到底部菜单对应的页面；消息、感悟和我的需要登录
	 */
	private void jumpMenu(BottomMenus item) {
		// Tapping the tab already shown does nothing, so the screen is not rebuilt.
		if (item == menu) {
			return;
		}
		Class<?> cls;
		boolean needLogin = false;
		switch (item) {
			case News:
				cls = RecommendActivity.class;
				break;
			case Friend:
				cls = MessageActivity.class;
				needLogin = true;
				break;
			case Realize:
				cls = RealizeActivity.class;
				needLogin = true;
				break;
			case Blank:
				cls = MenuLiveActivity.class;
				break;
			case Business:
				cls = MenuShoppingActivity.class;
				break;
			case Me:
				cls = MyInfoXXActivity.class;
				needLogin = true;
				break;
			default:
				return;
		}
		// Friend, Realize and Me need a login; while logged out only the login dialog appears and
		// no screen opens.
		if (needLogin && !PacketDigest.instance().isLogined()) {
			GetAlertDialog.GetLoginAlertDialog(this);
			return;
		}
		Intent intent = new Intent(this, cls);
		// CLEAR_TASK with NEW_TASK drops every screen in the current task, so the new tab becomes
		// its root and Back leaves the app instead of returning to the previous tab.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * 显示未读消息数，超过99显示99+
	 */
	protected void showNewMsgCount() {
		TextView txtNewMsg = (TextView) findViewById(R.id.txtNewMsg);
		if (txtNewMsg == null) {
			return;
		}
		int count = new MsgDataProvider(this).newCount();
		if (count != 0) {
			txtNewMsg.setVisibility(View.VISIBLE);
			// The badge caps at two digits: 150 unread shows "99+", 99 shows "99".
			txtNewMsg.setText(count > 99 ? "99+" : String.valueOf(count));
		} else {
			txtNewMsg.setVisibility(View.GONE);
			// The text is cleared as well as hidden, so an old count cannot reappear if something
			// shows the view again.
			txtNewMsg.setText("");
		}
	}

	private void registerTalksReceiver() {
		talksReceiver = new TalksReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.UPDATE_BASEACTIVITY_TALKS);
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(talksReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(talksReceiver, filter);
	}

	private void unregisterTalksReceiver() {
		// The null check and reset make a second call harmless.
		if (talksReceiver != null) {
			unregisterReceiver(talksReceiver);
			talksReceiver = null;
		}
	}

	/**
	 * 新消息（如收到礼物）时刷新底部菜单的未读数
	 */
	class TalksReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, so the badge is updated directly.
			showNewMsgCount();
		}
	}
}
