package com.cytelor.abm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid, as tall as all its rows, whose cells can be reordered: a long press lifts a cell, it
 * follows the finger, and lifting the finger over another cell moves it there. Only an adapter
 * that implements DragGridAdapter can be reordered; the taps on cells stay item clicks.
 */
public class DragGridView extends GridView {

	/**
	 * Implemented by an adapter whose items can be moved by dragging.
	 */
	public interface DragGridAdapter {
		/**
		 * Whether the item at position can be lifted or dropped onto.
		 */
		boolean isDraggable(int position);

		/**
		 * Moves the item at from to position to and redraws.
		 */
		void reorderItems(int from, int to);
	}

	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private Bitmap dragBitmap;
	private boolean dragging = false;
	private float downX, downY, lastX, lastY;
	private int offsetX, offsetY;
	private int touchSlop;
	private Paint dragPaint = new Paint();

	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context) {
		super(context);
		init(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(200);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private DragGridAdapter getDragAdapter() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof DragGridAdapter ? (DragGridAdapter) adapter : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			dragPosition = pointToPosition((int) downX, (int) downY);
			DragGridAdapter adapter = getDragAdapter();
			if (dragPosition != INVALID_POSITION && adapter != null
					&& adapter.isDraggable(dragPosition)) {
				postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			lastX = ev.getX();
			lastY = ev.getY();
			if (dragging) {
				invalidate();
				return true;
			}
			if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
				removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressRunnable);
			if (dragging) {
				lastX = ev.getX();
				lastY = ev.getY();
				stopDrag(ev.getAction() == MotionEvent.ACTION_UP);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		dragView = getChildAt(dragPosition - getFirstVisiblePosition());
		if (dragView == null || dragView.getWidth() <= 0 || dragView.getHeight() <= 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(),
				Bitmap.Config.ARGB_8888);
		dragView.draw(new Canvas(dragBitmap));
		offsetX = (int) downX - dragView.getLeft();
		offsetY = (int) downY - dragView.getTop();
		dragView.setVisibility(View.INVISIBLE);
		dragging = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The grid's own press on the cell ends here, so lifting the finger is no click.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private void stopDrag(boolean drop) {
		dragging = false;
		if (dragView != null) {
			dragView.setVisibility(View.VISIBLE);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		DragGridAdapter adapter = getDragAdapter();
		if (drop && adapter != null) {
			int target = pointToPosition((int) lastX, (int) lastY);
			if (target != INVALID_POSITION && target != dragPosition
					&& adapter.isDraggable(target)) {
				adapter.reorderItems(dragPosition, target);
			}
		}
		dragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, dragPaint);
		}
	}
}
