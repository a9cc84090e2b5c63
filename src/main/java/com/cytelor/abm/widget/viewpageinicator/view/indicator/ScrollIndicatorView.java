/*
 * Lays the tabs out in one horizontal LinearLayout inside a horizontal scroll view and tracks two
 * positions. currentItem is the selected tab that the transition listener styles; scrollPosition
 * plus positionOffset is where the bar under the tabs is drawn. IndicatorViewPager drives it:
 * setTabs builds the tabs, onPageScrolled moves the bar during a drag, and setCurrentItem fixes
 * the selection and scrolls that tab to the middle. dispatchDraw paints the bar after the tabs, so
 * it lies on top of them.
 */
package com.cytelor.abm.widget.viewpageinicator.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cytelor.abm.widget.viewpageinicator.view.indicator.slidebar.ColorBar;
import com.cytelor.abm.widget.viewpageinicator.view.indicator.transition.OnTransitionTextListener;

/**
 * Row of tabs that scrolls sideways when it is wider than the screen. The selected tab is
 * styled by the transition listener and underlined by the scroll bar, which follows the pages as
 * they are dragged. The tabs come from an IndicatorViewPager.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

	interface OnItemSelectListener {
		void onItemSelected(int position);
	}

	private LinearLayout tabContainer;
	private OnTransitionTextListener transitionListener;
	private ColorBar scrollBar;
	private Paint barPaint = new Paint();
	private OnItemSelectListener onItemSelectListener;
	private int currentItem = 0;
	private int scrollPosition = 0;
	private float positionOffset = 0;

	public ScrollIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to at least the view's width when the tabs are
		// narrower.
		setFillViewport(true);
		setWillNotDraw(false);
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		this.transitionListener = listener;
		updateTabs();
	}

	public void setScrollBar(ColorBar bar) {
		this.scrollBar = bar;
		invalidate();
	}

	void setOnItemSelectListener(OnItemSelectListener listener) {
		this.onItemSelectListener = listener;
	}

	void setTabs(IndicatorViewPager.IndicatorViewPagerAdapter adapter) {
		tabContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Tabs are always built afresh, with a null convertView.
			View tab = adapter.getViewForTab(i, null, tabContainer);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemSelectListener != null) {
						onItemSelectListener.onItemSelected(position);
					}
				}
			});
			tabContainer.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// A selection beyond the new tab count falls back to the first tab: tab 4 selected and a
		// new adapter with 3 tabs gives 0.
		if (currentItem >= adapter.getCount()) {
			currentItem = 0;
		}
		scrollPosition = currentItem;
		positionOffset = 0;
		updateTabs();
		invalidate();
	}

	void setCurrentItem(int item) {
		currentItem = item;
		scrollPosition = item;
		positionOffset = 0;
		updateTabs();
		final View tab = tabContainer.getChildAt(item);
		if (tab != null) {
			// Posted so that it runs after the pending layout, when the tab's left and width are
			// known. It centres the tab: a 100 px tab at left 500 in a 360 px view scrolls to 500
			// - 130 = 370.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	void onPageScrolled(int position, float offset) {
		scrollPosition = position;
		positionOffset = offset;
		invalidate();
	}

	private void updateTabs() {
		if (transitionListener == null) {
			return;
		}
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			// Every tab is told whether it is the selected one, so the previous selection is
			// restyled as well.
			transitionListener.onTransition(tabContainer.getChildAt(i), i == currentItem);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (scrollBar == null) {
			return;
		}
		// During a drag scrollPosition is the page being left, and positionOffset runs from 0
		// towards 1 on the way to the next page.
		View tab = tabContainer.getChildAt(scrollPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabContainer.getChildAt(scrollPosition + 1);
		// The bar's ends move linearly toward the next tab: a tab from 0 to 100, a next tab from
		// 100 to 260 and an offset of 0.5 give a bar from 50 to 180.
		if (next != null && positionOffset > 0) {
			left += (next.getLeft() - left) * positionOffset;
			right += (next.getRight() - right) * positionOffset;
		}
		// Tab edges are relative to the tab container, so its left is added; the canvas follows
		// the scroll, so the bar moves with the tabs.
		left += tabContainer.getLeft();
		right += tabContainer.getLeft();
		barPaint.setColor(scrollBar.getColor());
		// The bar fills a strip at the bottom edge of the view, as tall as the scroll bar's
		// height.
		canvas.drawRect(left, getHeight() - scrollBar.getHeight(), right, getHeight(), barPaint);
	}
}
