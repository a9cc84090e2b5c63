/*
 * A Glide transformation that center-crops each image to the requested size and then redraws it
 * with rounded corners. The radius is fixed in the constructor by converting dp to pixels with the
 * system display density. It is used for both corner axes when the cropped bitmap is painted
 * through a clamped BitmapShader onto a pooled or new ARGB_8888 bitmap.
 */
package com.cytelor.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 设置glide圆角
 */

public class GlideRoundTransform extends BitmapTransformation {


    private float radius;

    public GlideRoundTransform() {
        this(5);
    }
    public GlideRoundTransform(int dp) {
        // Uses the system density rather than an app context's; for example 5 dp at density 3.0
        // gives a 15 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Takes a same-sized bitmap from Glide's pool when one is available, otherwise allocates
        // one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
