package com.cytelor.abm.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText whose right-hand drawable can be tapped like a button.
 */
public class AddAndSubEditText extends EditText {

	public interface OnDrawableRightListener {
		void onDrawableRightClick(View view);
	}

	private OnDrawableRightListener mRightListener;

	public AddAndSubEditText(Context context) {
		super(context);
	}

	public AddAndSubEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddAndSubEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDrawableRightListener(OnDrawableRightListener listener) {
		this.mRightListener = listener;
	}

	/**
	 * A finger lifted over the right drawable counts as its click; the touch still reaches the
	 * text field.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mRightListener != null) {
			Drawable drawableRight = getCompoundDrawables()[2];
			if (drawableRight != null && event.getX() >= getWidth() - getPaddingRight()
					- drawableRight.getBounds().width()) {
				mRightListener.onDrawableRightClick(this);
			}
		}
		return super.onTouchEvent(event);
	}
}
