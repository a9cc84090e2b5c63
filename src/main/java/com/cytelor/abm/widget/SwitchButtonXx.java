/*
 * Draws an on/off switch whose only state is isOpen: openSwitch and closeSwitch set it and request
 * a redraw, and onDraw takes the track colour and the knob side from it. The view is clickable, so
 * it gets press and click handling, but it never changes isOpen by itself.
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cytelor.abm.R;

/**
 * On/off switch drawn as a rounded track with a round knob. It only shows its state: the screen
 * listens for clicks and calls openSwitch or closeSwitch.
 */
public class SwitchButtonXx extends View {

	private boolean isOpen = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButtonXx(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchButtonXx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public SwitchButtonXx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void openSwitch() {
		isOpen = true;
		invalidate();
	}

	public void closeSwitch() {
		isOpen = false;
		invalidate();
	}

	public boolean isSwitchOpen() {
		return isOpen;
	}

	/**
	 * 50 x 30 dp unless the layout says otherwise.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize lets an exact size from the layout win, caps the default under an upper
		// bound, and uses the default when the size is unrestricted.
		setMeasuredDimension(resolveSize((int) (50 * density + 0.5f), widthMeasureSpec),
				resolveSize((int) (30 * density + 0.5f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// A radius of half the height gives fully round ends, and the knob is centred on one of
		// those end caps.
		float radius = h / 2f;
		rect.set(left, top, left + w, top + h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isOpen ? getResources().getColor(R.color.w_accent)
				: getResources().getColor(R.color.w_line));
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The knob's radius is 8% of the height smaller than the track's, which leaves a ring of
		// track around it: a height of 60 px gives radius 30, inset 4.8 and knob radius 25.2.
		float inset = h * 0.08f;
		float knobRadius = radius - inset;
		float cx = isOpen ? left + w - radius : left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}
}
