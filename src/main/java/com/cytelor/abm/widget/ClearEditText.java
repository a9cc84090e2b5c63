/*
 * A frame that inflates layout_clearable_textview and wraps its AddAndSubEditText, exposed as
 * mEditText. Tapping the field's right-hand drawable clears its text. Each focus change calls
 * refreshClearButtonState, which passes displayClearButton whether the clear button should show.
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytelor.abm.R;

public class ClearEditText extends FrameLayout implements View.OnClickListener,
		View.OnFocusChangeListener {

	public AddAndSubEditText mEditText;

	public ClearEditText(Context context) {
		super(context);
		// Every constructor runs initViews, so mEditText is set however the view is created.
		initViews(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context c) {
		// The layout is inflated without a parent, so the params built below (match-parent and
		// vertically centred) are the ones addView applies.
		View root = LayoutInflater.from(c).inflate(
				R.layout.layout_clearable_textview, null);
		mEditText = (AddAndSubEditText) root.findViewById(R.id.edit);
		mEditText.setOnFocusChangeListener(this);
		mEditText
				.setOnDrawableRightListener(new AddAndSubEditText.OnDrawableRightListener() {
					public void onDrawableRightClick(View v) {
						mEditText.getText().clear();
					}
				});

		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;

		addView(root, lp);
		displayClearButton(false);
	}

	public void onClick(View v) {

	}

	public void displayClearButton(boolean show) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		refreshClearButtonState();
	}

	public void refreshClearButtonState() {
		String s = mEditText.getText().toString();
		boolean hasFocus = mEditText.isFocused();
		// The clear button shows only when the field has focus and holds text. For example, a
		// focused but empty field gives false.
		if ((!TextUtils.isEmpty(s)) && hasFocus) {
			displayClearButton(true);
		} else {
			displayClearButton(false);
		}
	}
}
