/*
 * Stand-in for DanmukuLight's DanMuView (com.anbetter.danmuku), a danmaku (bullet comment) view
 * from a library that no registry serves. A View that layouts name: it keeps the models added to
 * it and, once prepare() has run, draws each one (background, then its styled text) moving from
 * the right edge to the left over one of its lines, and drops it when it has left the view. A tap
 * on a touchable model calls that model's listener. add() may be called from any thread.
 */
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.view.IDanMuParent;
import com.anbetter.danmuku.view.OnDanMuTouchCallBackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanMuView extends View implements IDanMuParent {
	/** how fast a danmaku crosses the view, in dp per second */
	private static final float SPEED_DP = 80f;
	/** space between two lines, in dp */
	private static final float LINE_SPACING_DP = 6f;

	private final List<Item> items = new ArrayList<Item>();
	private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private volatile boolean prepared;
	private int nextLine;

	public DanMuView(Context context) {
		this(context, null);
	}

	public DanMuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts showing the danmaku. */
	public void prepare() {
		prepared = true;
		postInvalidate();
	}

	@Override
	public void add(DanMuModel danMuModel) {
		if (danMuModel == null) {
			return;
		}
		synchronized (items) {
			items.add(new Item(danMuModel));
		}
		postInvalidate();
	}

	@Override
	public void clear() {
		synchronized (items) {
			items.clear();
		}
		postInvalidate();
	}

	@Override
	public void release() {
		prepared = false;
		clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!prepared) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		float density = getResources().getDisplayMetrics().density;
		boolean more;
		synchronized (items) {
			Iterator<Item> it = items.iterator();
			while (it.hasNext()) {
				Item item = it.next();
				if (item.layout == null) {
					start(item, now, density);
				}
				DanMuModel m = item.model;
				float x = getWidth() + m.marginLeft - (now - item.startTime) * SPEED_DP * density / 1000f;
				float top = item.line * item.lineHeight;
				float textLeft = x + m.avatarWidth + m.textMarginLeft;
				item.bounds.set(x, top, textLeft + item.layout.getWidth() + m.textBackgroundPaddingRight,
						top + m.textBackgroundPaddingTop + item.layout.getHeight() + m.textBackgroundPaddingBottom);
				if (item.bounds.right < 0) {
					it.remove();
					continue;
				}
				if (item.bounds.left >= getWidth()) {
					// not in view yet
					continue;
				}
				if (m.textBackground != null) {
					m.textBackground.setBounds((int) (x + m.textBackgroundMarginLeft), (int) item.bounds.top,
							(int) item.bounds.right, (int) item.bounds.bottom);
					m.textBackground.draw(canvas);
				}
				canvas.save();
				canvas.translate(textLeft, top + m.textBackgroundPaddingTop);
				item.layout.draw(canvas);
				canvas.restore();
			}
			more = !items.isEmpty();
		}
		if (more) {
			postInvalidateOnAnimation();
		}
	}

	private void start(Item item, long now, float density) {
		DanMuModel m = item.model;
		CharSequence text = m.text == null ? "" : m.text;
		paint.setTextSize(m.textSize);
		paint.setColor(m.textColor);
		int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
		item.layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(paint), Math.max(width, 1))
				.setIncludePad(false).build();
		item.lineHeight = Math.max(item.layout.getHeight(), m.avatarHeight) + m.textBackgroundPaddingTop
				+ m.textBackgroundPaddingBottom + LINE_SPACING_DP * density;
		int lines = Math.max(1, (int) (getHeight() / Math.max(1f, item.lineHeight)));
		item.line = nextLine++ % lines;
		item.startTime = now;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			DanMuModel hit = null;
			synchronized (items) {
				for (Item item : items) {
					if (item.layout != null && item.model.isTouchEnabled()
							&& item.bounds.contains(event.getX(), event.getY())) {
						hit = item.model;
						break;
					}
				}
			}
			if (hit != null) {
				OnDanMuTouchCallBackListener l = hit.getOnTouchCallBackListener();
				if (l != null) {
					l.callBack(hit);
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** A model being shown: where and since when. */
	private static final class Item {
		final DanMuModel model;
		final RectF bounds = new RectF();
		StaticLayout layout;
		float lineHeight;
		int line;
		long startTime;

		Item(DanMuModel model) {
			this.model = model;
		}
	}
}
