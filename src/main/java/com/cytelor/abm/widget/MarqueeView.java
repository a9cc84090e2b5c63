/*
 * Ticker built on ViewFlipper: a MarqueeFactory passed to setMarqueeFactory pushes its views into
 * showMarqueeViews, at once and again on each setData. The flipper then steps through those
 * children every INTERVAL milliseconds with a slide-up animation pair.
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One-line notice ticker: shows the entries of its MarqueeFactory one at a time, each sliding in
 * from below every few seconds while flipping is started.
 */
public class MarqueeView extends ViewFlipper {

	private static final int INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	public MarqueeView(Context context) {
		super(context);
		init();
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFlipInterval(INTERVAL);
		// The entering view starts one full own height below (Y from 1 to 0, relative to itself)
		// and rises to its rest position.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		// The leaving view rises from rest to one own height above, at the same duration, so both
		// entries move up together.
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(ANIM_DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
		factory.attachedToMarqueeView(this);
	}

	void showMarqueeViews(List<? extends View> views) {
		// Views are replaced wholesale, and a view still attached elsewhere is detached first,
		// because addView throws for a child that already has a parent.
		removeAllViews();
		for (View view : views) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view);
		}
	}
}
