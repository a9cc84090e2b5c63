/*
 * Draws a bitmap as a square of the given size, or at its intrinsic size when size is not
 * positive, centred vertically in its line. getSize widens the line's font metrics around the
 * image and reports its width. draw then centres the image between the line's top and bottom.
 */
package com.cytelor.abm.util.danmuku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class LHImageSpan extends ImageSpan{
	private Context mContext;
	private Drawable mDrawable;
	private int mSize;
	
	public LHImageSpan(Context context,Bitmap b, int size) {
		super(context,b);
		mContext = context;
		mSize = size;
		if(mContext!=null){
			mDrawable = new BitmapDrawable(context.getResources(), b);
		}else{
			mDrawable = new BitmapDrawable(b);
		}
		if (mSize > 0 ) {
			mDrawable.setBounds(0, 0, mSize, mSize);
		}else {
			mDrawable.setBounds
			(0 , 0 , mDrawable.getIntrinsicWidth() , mDrawable.getIntrinsicHeight());
		}
	}
	@Override
	public Drawable getDrawable() {
		return mDrawable;
	}
	@Override
	public int getSize(Paint paint, CharSequence text,
			int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.bottom - pfm.top;
			// 图片高度的一半
			int size = (rect.bottom - rect.top) / 2;
			int centerY = fontHeight / 4;

			// Example: a 40px image with font height 20 gives size 20 and centerY 5, so ascent is
			// -25 and descent 15.
			int top = size + centerY;
			int bottom = size - centerY;
			fm.ascent = -top;//上边界
			fm.top = fm.ascent;
			fm.bottom = bottom;
			fm.descent = bottom;
		}
		return rect.right;
	}
	@Override
	public void draw(Canvas canvas, CharSequence text,
			int start, int end,
			float x, int top,
			int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		// Save and restore keep the translation from affecting later drawing on the canvas.
		canvas.save();
		canvas.translate(x, (bottom - top - drawable.getBounds().bottom) / 2 + top);
		drawable.draw(canvas);
		canvas.restore();
	}
}
