package com.cytelor.abm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytelor.abm.R;

/**
 * Side index of a contact list: ☆ (top of the list), A to Z, then # (names that start with no
 * letter). Touching or sliding over it reports the letter under the finger; lifting the finger
 * reports the end of the touch.
 */
public class IndexView extends View {

	public interface OnIndexTouchListener {
		/**
		 * The finger is on this index character ('\u2606', 'A'-'Z' or '#'). Called again only
		 * when the character changes.
		 */
		void onIndexTouchMove(char index);

		void onIndexTouchUp();
	}

	private static final char[] INDEXES = { '\u2606', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
			'#' };

	private OnIndexTouchListener onIndexTouchListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;
	private boolean touching = false;

	public IndexView(Context context) {
		super(context);
		init();
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnIndexTouchListener(OnIndexTouchListener listener) {
		this.onIndexTouchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(getResources().getColor(R.color.w_index_pressed));
		}
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		float cellHeight = (float) height / INDEXES.length;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = getWidth() / 2f;
		for (int i = 0; i < INDEXES.length; i++) {
			paint.setColor(i == choose ? getResources().getColor(R.color.w_accent)
					: Color.parseColor("#666666"));
			// Baseline so the character sits in the middle of its cell.
			float y = getPaddingTop() + cellHeight * i + cellHeight / 2f
					- (fm.ascent + fm.descent) / 2f;
			canvas.drawText(String.valueOf(INDEXES[i]), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int index = height <= 0 ? 0
				: (int) ((event.getY() - getPaddingTop()) / height * INDEXES.length);
		if (index < 0) {
			index = 0;
		} else if (index >= INDEXES.length) {
			index = INDEXES.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!touching) {
				touching = true;
				invalidate();
			}
			if (index != choose) {
				choose = index;
				invalidate();
				if (onIndexTouchListener != null) {
					onIndexTouchListener.onIndexTouchMove(INDEXES[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			choose = -1;
			invalidate();
			if (onIndexTouchListener != null) {
				onIndexTouchListener.onIndexTouchUp();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
