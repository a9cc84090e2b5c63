package com.cytelor.abm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Group avatar made from the members' avatars.
 */
public class GroupFaceUtil {

	/**
	 * Avatar size, in dp.
	 */
	private static final int FACE_SIZE = 60;
	private static final int MAX_FACES = 9;

	private GroupFaceUtil() {
	}

	/**
	 * Lays up to nine member avatars on a light square: one fills it, two to four sit in a 2 x 2
	 * grid, five to nine in a 3 x 3 grid, each row centred when it is not full. Type 1 is the
	 * only style.
	 */
	public static Bitmap createGroupFace(int type, Context context, Bitmap[] bitmaps) {
		int size = (int) (FACE_SIZE * context.getResources().getDisplayMetrics().density + 0.5f);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.parseColor("#DDDDDD"));
		if (bitmaps == null || bitmaps.length == 0) {
			return result;
		}
		int count = Math.min(bitmaps.length, MAX_FACES);
		int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
		int rows = (count + columns - 1) / columns;
		float gap = size / 30f;
		float cell = (size - gap * (columns + 1)) / columns;
		float top = (size - rows * cell - (rows - 1) * gap) / 2f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		int index = 0;
		for (int row = 0; row < rows; row++) {
			// The first row takes what does not fill a whole row, e.g. 5 faces give 2 then 3.
			int inRow = row == 0 ? count - (rows - 1) * columns : columns;
			float left = (size - inRow * cell - (inRow - 1) * gap) / 2f;
			float y = top + row * (cell + gap);
			for (int col = 0; col < inRow; col++) {
				Bitmap face = bitmaps[index++];
				if (face == null || face.isRecycled()) {
					continue;
				}
				float x = left + col * (cell + gap);
				canvas.drawBitmap(face, centerSquare(face), new RectF(x, y, x + cell, y + cell),
						paint);
			}
		}
		return result;
	}

	private static Rect centerSquare(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		int left = (w - side) / 2;
		int top = (h - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}
}
