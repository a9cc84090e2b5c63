/*
 * Paged horizontal container: children sit side by side, each as wide as the layout, and the
 * scroll offset picks the page. A drag moves the offset directly with scrollTo; on release, fling
 * speed or the nearest page picks a target, and the Scroller animates there through computeScroll.
 * mCurScreen is the page index shared by onLayout, touch handling and the indicator, which
 * updatePageImg rebuilds whenever the page or the child count changes.
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.cytelor.abm.R;

/**
 * Horizontal pager of the face panel: each child is one screen, a swipe moves to the next or
 * previous one, and the page image shows a dot per screen with the current one lit.
 */
public class MyScrollLayout extends ViewGroup {

	/**
	 * Pixels per second, since the velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private ImageView pageImg;

	public MyScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The image that shows which screen is current. The type names the kind of pages ("face");
	 * every type is shown the same way.
	 */
	public void setPageImgBut(ImageView pageImg, String type) {
		this.pageImg = pageImg;
		updatePageImg();
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		updatePageImg();
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// The old index may exceed the new child count, so the view returns to the first page.
		mCurScreen = 0;
		scrollTo(0, 0);
		updatePageImg();
	}

	/**
	 * Jumps to the screen without scrolling.
	 */
	public void setToScreen(int whichScreen) {
		// With no children, min gives -1 and max lifts it back to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Before layout, the width is 0 and so is the offset; onLayout later scrolls to mCurScreen
		// times the real width.
		scrollTo(whichScreen * getWidth(), 0);
		updatePageImg();
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Guards the division below before the first layout.
		if (screenWidth == 0) {
			return;
		}
		// Rounds to the page whose midpoint has been passed, e.g. width 1080 and scrollX 600 give
		// (600 + 540) / 1080 = 1.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != whichScreen * getWidth()) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The duration in ms equals the distance in pixels, e.g. half a 1080-px page takes 540
			// ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			invalidate();
		}
		// Set at once, before the animation ends, so the dots show the target page right away.
		mCurScreen = whichScreen;
		updatePageImg();
	}

	private void updatePageImg() {
		if (pageImg == null) {
			return;
		}
		// A single page or none needs no indicator, so the image is cleared.
		if (getChildCount() <= 1) {
			pageImg.setImageDrawable(null);
			return;
		}
		pageImg.setImageDrawable(new PageDrawable(getChildCount(), mCurScreen));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Each child gets exactly the layout width; the height is the tallest child unless the
			// parent fixes it.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int width = r - l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
				childLeft += width;
			}
		}
		// After a size change with no animation running, the current page is re-aligned to the new
		// width.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// Advances the animation one frame; postInvalidate asks for the next frame until the
		// Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Takes over a touch once it moves sideways past the touch slop, so the pages' grids keep
	 * their taps.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once scrolling, every further move is taken without checking the slop again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch during a running snap is taken at once, so the moving pager can be caught.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the down point until the slop is passed.
			if (Math.abs(mLastMotionX - x) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			// Clamped to the pages present, e.g. 3 pages of 1080 px allow 0 to 2160.
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, so the previous page is shown; a
			// slow release falls back to the nearest page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	/**
	 * A row of dots, one per screen, the current one in the accent colour.
	 */
	private class PageDrawable extends Drawable {
		private final int count;
		private final int current;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int dot;
		private final int gap;

		PageDrawable(int count, int current) {
			this.count = count;
			this.current = current;
			float density = getResources().getDisplayMetrics().density;
			// 6 dp dots with 8 dp gaps, e.g. density 2 gives 12 px dots and 16 px gaps.
			dot = (int) (6 * density + 0.5f);
			gap = (int) (8 * density + 0.5f);
		}

		@Override
		public void draw(Canvas canvas) {
			float radius = dot / 2f;
			// Dots start at the left of the bounds, each centre one dot plus one gap from the
			// last, centred vertically.
			float startX = getBounds().left + radius;
			float cy = getBounds().exactCenterY();
			for (int i = 0; i < count; i++) {
				paint.setColor(i == current ? getResources().getColor(R.color.w_accent)
						: getResources().getColor(R.color.w_line));
				canvas.drawCircle(startX + i * (dot + gap), cy, radius, paint);
			}
		}

		@Override
		public int getIntrinsicWidth() {
			// E.g. 3 pages at density 2: 3 * 12 + 2 * 16 = 68 px.
			return count * dot + (count - 1) * gap;
		}

		@Override
		public int getIntrinsicHeight() {
			return dot;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
