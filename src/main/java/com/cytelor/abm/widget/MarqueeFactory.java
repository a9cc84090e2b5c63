package com.cytelor.abm.widget;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of data into the views that a MarqueeView cycles through. Setting new data
 * rebuilds the views and hands them to the MarqueeView the factory is attached to.
 *
 * @param <T> the view of one entry
 * @param <E> the data of one entry
 */
public abstract class MarqueeFactory<T extends View, E> {

	protected Context mContext;
	protected List<T> mViews = new ArrayList<T>();
	private MarqueeView mMarqueeView;

	public MarqueeFactory(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds the view that shows one entry.
	 */
	public abstract T generateMarqueeItemView(E data);

	public void setData(List<E> datas) {
		mViews = new ArrayList<T>();
		if (datas != null) {
			for (E data : datas) {
				mViews.add(generateMarqueeItemView(data));
			}
		}
		if (mMarqueeView != null) {
			mMarqueeView.showMarqueeViews(mViews);
		}
	}

	void attachedToMarqueeView(MarqueeView marqueeView) {
		this.mMarqueeView = marqueeView;
		marqueeView.showMarqueeViews(mViews);
	}
}
