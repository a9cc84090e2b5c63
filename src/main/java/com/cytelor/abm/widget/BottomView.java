package com.cytelor.abm.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sheet that rises from the bottom of the screen, full width, showing the given view in a dialog
 * of the given theme.
 */
public class BottomView {

	private Context context;
	private int theme;
	private View convertView;
	private int animationStyle;
	private Dialog bv;

	public BottomView(Context context, int theme, View convertView) {
		this.context = context;
		this.theme = theme;
		this.convertView = convertView;
	}

	/**
	 * Window animation style, applied when the sheet is shown.
	 */
	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public void showBottomView(boolean canceledOnTouchOutside) {
		bv = new Dialog(context, theme);
		bv.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bv.setCanceledOnTouchOutside(canceledOnTouchOutside);
		if (convertView.getParent() instanceof ViewGroup) {
			((ViewGroup) convertView.getParent()).removeView(convertView);
		}
		bv.setContentView(convertView);
		Window window = bv.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		params.width = dm.widthPixels;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		if (animationStyle != 0) {
			window.setWindowAnimations(animationStyle);
		}
		bv.show();
	}

	public void dismissBottomView() {
		if (bv != null) {
			bv.dismiss();
		}
	}

	/**
	 * The view given to the constructor. While shown, its parent is the dialog's content frame.
	 */
	public View getView() {
		return convertView;
	}
}
