/*
 * Bottom sheet of text rows shown in a Dialog. builder() inflates the layout, wires the cancel row
 * and pins the window full-width to the bottom left. setTitle, setCancelable and
 * setCanceledOnTouchOutside use what builder() created, so it must be called first. Items added
 * with addSheetItem are only stored. show() turns them into rows with separators, each row closing
 * the dialog before it calls its listener with the item's index.
 */
package com.cytelor.abm.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelor.abm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices at the bottom of the screen, with an optional title and a cancel row. Call
 * builder() first; items are laid out when show() runs. Choosing an item closes the sheet, then
 * calls the item's listener.
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * The constant's string is the color that Color.parseColor gets for the item's text.
		 */
		Grav("#8F8F8F");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public interface OnSheetItemClickListener {
		/**
		 * @param which the item's index in the order it was added, from 0
		 */
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		int iconRes;
		OnSheetItemClickListener itemClickListener;

		SheetItem(String name, SheetItemColor color, int iconRes,
				OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.iconRes = iconRes;
			this.itemClickListener = itemClickListener;
		}
	}

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before every other method, since they all use the views and the dialog made here.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.w_action_sheet, null);
		txt_title = (TextView) view.findViewById(R.id.w_sheet_title);
		txt_cancel = (TextView) view.findViewById(R.id.w_sheet_cancel);
		lLayout_content = (LinearLayout) view.findViewById(R.id.w_sheet_items);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.w_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Screen width in pixels, so the sheet spans the whole screen.
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		params.x = 0;
		// Zero offsets keep the window in the bottom-left corner given by the gravity.
		params.y = 0;
		window.setAttributes(params);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param iconRes drawable shown left of the text, 0 for none
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, int iconRes,
			OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, iconRes, listener));
		return this;
	}

	private void setSheetItems() {
		// With no items, the content area is left as it is.
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		// Rows are rebuilt from the list on every show, so showing twice does not add them twice.
		lLayout_content.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		// 50dp converted to pixels and rounded: density 3.0 gives 150.5, which becomes 150.
		int height = (int) (50 * density + 0.5f);
		for (int i = 0; i < sheetItemList.size(); i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i);
			// A 1-pixel separator goes between items, and above the first item only when a title
			// is shown.
			if (i > 0 || txt_title.getVisibility() == View.VISIBLE) {
				View line = new View(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.w_line));
				lLayout_content.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
			if (sheetItem.iconRes != 0) {
				textView.setCompoundDrawablesWithIntrinsicBounds(sheetItem.iconRes, 0, 0, 0);
				// 8dp truncated to pixels, so density 1.5 gives 12.
				textView.setCompoundDrawablePadding((int) (8 * density));
			}
			// The whole row takes the click; the text and its icon sit in the middle.
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER);
			row.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed first, so the listener runs with the sheet already
					// closing.
					dialog.dismiss();
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
				}
			});
			lLayout_content.addView(row, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}
}
