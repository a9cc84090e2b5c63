/*
 * Flow layout of checkable text tags. setList builds one TextView per string; a tag's checked
 * state is that child's selected flag, and its colour list shows white text while it is selected.
 * onMeasure and onLayout walk the visible children with the same wrapping rule, so the measured
 * height matches where the children are placed. The position passed to getPositionCheck and the
 * uncheck methods is a child index, which matches the list index because setList adds the tags in
 * list order.
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytelor.abm.R;

import java.util.List;

/**
 * Items laid out in lines that wrap, each one a tag that is checked or unchecked by a tap. A tap
 * flips the tag first and then tells the listener, which can read the new state with
 * getPositionCheck.
 */
public class MultiLineChooseLayout extends ViewGroup {

	public interface onItemClickListener {
		void onItemClick(int position, String content);
	}

	private onItemClickListener mListener;
	private int horizontalSpacing;
	private int verticalSpacing;

	public MultiLineChooseLayout(Context context) {
		super(context);
		init();
	}

	public MultiLineChooseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MultiLineChooseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// 8 dp rounded to whole pixels, e.g. density 2.75 gives 22 + 0.5 = 22.5, truncated to 22.
		horizontalSpacing = (int) (8 * density + 0.5f);
		verticalSpacing = (int) (8 * density + 0.5f);
	}

	public void setOnItemClickListener(onItemClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Replaces the items; all start unchecked.
	 */
	public void setList(List<String> list) {
		// Old tags go first, so a null list leaves the layout empty.
		removeAllViews();
		if (list == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (12 * density + 0.5f);
		int padV = (int) (5 * density + 0.5f);
		// The first matching state set wins: selected gives the white colour, and the empty set is
		// the fallback for every other state.
		ColorStateList textColors = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[] {} },
				new int[] { getResources().getColor(R.color.w_white),
						getResources().getColor(R.color.w_text) });
		for (int i = 0; i < list.size(); i++) {
			// Copied per loop pass so each click listener reports its own index.
			final int position = i;
			final TextView item = new TextView(getContext());
			item.setText(list.get(i));
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			item.setTextColor(textColors);
			item.setGravity(Gravity.CENTER);
			item.setSingleLine(true);
			item.setBackgroundResource(R.drawable.w_tag_bg);
			item.setPadding(padH, padV, padH, padV);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					item.setSelected(!item.isSelected());
					if (mListener != null) {
						mListener.onItemClick(position, item.getText().toString());
					}
				}
			});
			addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Whether the item at position is checked.
	 */
	public boolean getPositionCheck(int position) {
		// getChildAt returns null for an out-of-range position, which reads as unchecked here.
		View child = getChildAt(position);
		return child != null && child.isSelected();
	}

	/**
	 * Unchecks the item at position.
	 */
	public void setIndexItemCancle(int position) {
		View child = getChildAt(position);
		if (child != null) {
			child.setSelected(false);
		}
	}

	public void cancelAllSelectedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so no tag ever wraps.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// AT_MOST the inner width caps a tag longer than a line at the line width; without a
			// limit, each tag takes its natural width.
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
					maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// A tag wraps only when its line already holds one, so an oversize first tag still
			// gets a line. Example: maxWidth 300, spacing 22, tags 120, 150, 100: x = 142, then
			// 142 + 150 = 292 fits and x = 314, then 314 + 100 > 300 wraps the third tag.
			if (x > 0 && x + w > maxWidth) {
				height += lineHeight + verticalSpacing;
				x = 0;
				lineHeight = 0;
			}
			x += w + horizontalSpacing;
			// x counts a trailing spacing after each tag, taken back off here.
			usedWidth = Math.max(usedWidth, x - horizontalSpacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The last line is only added after the loop; with no visible tags the height is just the
		// padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Same wrapping test as onMeasure, with x offset by the left padding and the limit at the
		// right padding, so tags land on the lines that were measured.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				y += lineHeight + verticalSpacing;
				x = getPaddingLeft();
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
