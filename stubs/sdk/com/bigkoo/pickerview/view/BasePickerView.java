/*
 * Part of the Android-PickerView stand-in (com.bigkoo.pickerview), a picker library that no
 * registry serves: the dialog both pickers show, a title bar (cancel, title, confirm) over the
 * picker's wheels. Confirm hands the pick to the picker's listener and closes; cancel only closes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
	protected final PickerOptions options;
	private Dialog dialog;

	protected BasePickerView(PickerOptions options) {
		this.options = options;
	}

	/** The wheels, added to row. */
	protected abstract void addWheels(LinearLayout row);

	/** Confirm was pressed. */
	protected abstract void onSubmit(View v);

	public void show() {
		if (dialog == null) {
			dialog = createDialog();
		}
		dialog.show();
	}

	/**
	 * Always a Dialog in this stub. In Android-PickerView, a picker with isDialog false is not a
	 * Dialog: it is added to the activity's window as a bottom panel.
	 */
	private Dialog createDialog() {
		final Dialog d = new Dialog(options.context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(options.context);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(options.context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(options.bgColorTitle);
		Button cancel = new Button(options.context);
		cancel.setText(options.textCancel);
		cancel.setTextColor(options.textColorCancel);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeSubmitCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		TextView title = new TextView(options.context);
		title.setText(options.textTitle);
		title.setTextColor(options.textColorTitle);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeTitle);
		title.setGravity(Gravity.CENTER);
		Button submit = new Button(options.context);
		submit.setText(options.textSubmit);
		submit.setTextColor(options.textColorSubmit);
		submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeSubmitCancel);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				onSubmit(v);
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout row = new LinearLayout(options.context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(options.bgColorWheel);
		addWheels(row);
		root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		d.setContentView(root);
		d.setCanceledOnTouchOutside(options.cancelable);
		Window w = d.getWindow();
		if (w != null) {
			if (options.isDialog) {
				w.setGravity(Gravity.CENTER);
			} else {
				w.setGravity(Gravity.BOTTOM);
				w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		return d;
	}

	/** A wheel, with its label after it when there is one. */
	protected NumberPicker addWheel(LinearLayout row, String label) {
		// NumberPicker takes the place of the library's own WheelView, so wheel styling such as
		// divider colour and line spacing is not reproduced.
		NumberPicker wheel = new NumberPicker(options.context);
		wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
				options.context.getResources().getDisplayMetrics()));
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		if (label != null && label.length() > 0) {
			TextView t = new TextView(options.context);
			t.setText(label);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
			row.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return wheel;
	}
}
