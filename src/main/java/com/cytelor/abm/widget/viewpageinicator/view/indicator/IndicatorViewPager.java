/*
 * Keeps a ScrollIndicatorView and a ViewPager in step. The constructor wires both directions: a
 * tab click turns the pager to that page with smooth scrolling, a drag moves the bar under the
 * tabs, and a page selection moves the selected tab and reports the previous and new positions.
 * setAdapter builds the tabs and wraps the same adapter in a PagerAdapter that reuses page views.
 * It then matches the tab selection to the pager's current page.
 */
package com.cytelor.abm.widget.viewpageinicator.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a ScrollIndicatorView to a ViewPager: one adapter gives both the tabs and the pages, a
 * tap on a tab turns to its page, and turning the page moves the tab selection.
 */
public class IndicatorViewPager {

	public interface OnIndicatorPageChangeListener {
		void onIndicatorPageChange(int preItemPosition, int currentItemPosition);
	}

	/**
	 * Gives the tab and the page of each position. A page view that left the pager comes back as
	 * convertView.
	 */
	public static abstract class IndicatorViewPagerAdapter {

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract View getViewForPage(int position, View convertView, ViewGroup container);

		/**
		 * As PagerAdapter.getItemPosition; by default pages keep their place.
		 */
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_UNCHANGED;
		}
	}

	private ScrollIndicatorView indicatorView;
	private ViewPager viewPager;
	private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
	/**
	 * The last selected page, kept so that onIndicatorPageChange can report which page the pager
	 * came from.
	 */
	private int currentItem = 0;

	public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
		this.indicatorView = indicatorView;
		this.viewPager = viewPager;
		indicatorView.setOnItemSelectListener(new ScrollIndicatorView.OnItemSelectListener() {
			@Override
			public void onItemSelected(int position) {
				IndicatorViewPager.this.viewPager.setCurrentItem(position, true);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The position and offset are passed on so that the bar can slide between two tabs
				// during a drag.
				IndicatorViewPager.this.indicatorView.onPageScrolled(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				int pre = currentItem;
				currentItem = position;
				IndicatorViewPager.this.indicatorView.setCurrentItem(position);
				if (onIndicatorPageChangeListener != null) {
					onIndicatorPageChangeListener.onIndicatorPageChange(pre, position);
				}
			}
		});
	}

	public void setAdapter(final IndicatorViewPagerAdapter adapter) {
		indicatorView.setTabs(adapter);
		viewPager.setAdapter(new PagerAdapter() {
			private List<View> recycled = new ArrayList<View>();

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page view itself is the key object, so the match is by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Reuses the oldest detached page if there is one; it may have been built for
				// another position, so the adapter must fill it for this position.
				View convertView = recycled.isEmpty() ? null : recycled.remove(0);
				View page = adapter.getViewForPage(position, convertView, container);
				// A view can have only one parent, so a returned page that is still attached
				// elsewhere is detached before it is added.
				if (page.getParent() instanceof ViewGroup) {
					((ViewGroup) page.getParent()).removeView(page);
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				View page = (View) object;
				container.removeView(page);
				// The destroyed page is kept for reuse; the list only grows through destroyed
				// pages, and each new page takes one back out.
				recycled.add(page);
			}

			@Override
			public int getItemPosition(Object object) {
				return adapter.getItemPosition(object);
			}
		});
		// The pager may already be on some page, so the tab selection is matched to it; this does
		// not call onIndicatorPageChange.
		currentItem = viewPager.getCurrentItem();
		indicatorView.setCurrentItem(currentItem);
	}

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
		this.onIndicatorPageChangeListener = listener;
	}
}
