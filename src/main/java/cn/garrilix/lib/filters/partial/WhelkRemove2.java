/*
 * Keeps a brush radius for a partial filter, scaled to the source bitmap in setup and set from a
 * 0–100 relative value, and builds a round mask with a soft edge over a pixel array.
 */
package cn.garrilix.lib.filters.partial;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.garrilix.lib.filters.PartialFilter;

public class WhelkRemove2 extends PartialFilter {

    protected String TAG = "PartialSkinSmoothEffect_OK";
    private int mRADIUS = 20; // default radius
    private int mMaxRadius = 100, mMinRadius = 10;
    private int FSIZE = 20;
    boolean isFirst = true;
    private ImageView mZoomView, mAssistView;
    private Bitmap mAssistBitmap;

    @Override
    public void setup(Context context, Bitmap srcBitmap) {
        super.setup(context, srcBitmap);
        // The default radius is a twentieth of the bitmap height, and the maximum is a tenth of
        // the shorter side.
        mRADIUS = srcBitmap.getHeight() / 20;
        mMaxRadius = Math.min(srcBitmap.getWidth(), srcBitmap.getHeight())/ 10;
    }

    public void setRelativeRadius(Bitmap input, int relativePosition) {
        // Maps 0–100 linearly onto min..max, so with min 10 and max 100, position 50 gives 55.
        // Out-of-range results are clamped.
        mRADIUS = relativePosition * (mMaxRadius - mMinRadius) / 100 + mMinRadius;
        if (mRADIUS < mMinRadius) mRADIUS = mMinRadius;
        else if (mRADIUS > mMaxRadius) mRADIUS = mMaxRadius;
    }

    public int getRelativeRadius() {
        // Integer division can round down, so position 33 gives radius 39, which reads back as 32.
        return (mRADIUS - mMinRadius) * 100 / (mMaxRadius - mMinRadius);
    }

    // Fills a round mask: 0 inside the inner circle, 255 outside the radius,
    // and a linear fade across the ring of width fsize in between.
    private void selectRound(int[] pixs, int cx, int cy, int radius, int width, int height, int fsize) {
        int radius0 = radius * radius;
        int innerRadius = radius - fsize;
        int radius1 = innerRadius * innerRadius;
        int d, k;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                d = (x - cx) * (x - cx) + (y - cy) * (y - cy);
                if (d < radius1) {
                    pixs[y * width + x] = 0;
                } else if (d < radius0) {
                    // For radius 20, fsize 10 and distance 15, k is 127 and the level is 128.
                    k = (radius - (int) Math.sqrt(d)) * 255 / fsize;
                    pixs[y * width + x] = 255 - k;
                } else {
                    pixs[y * width + x] = 255;
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
