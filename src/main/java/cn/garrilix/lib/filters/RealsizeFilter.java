/*
 * Reads the stored rotation of the image at the processing path into a field for subclasses, and
 * maps an angle to its opposite turn.
 */
package cn.garrilix.lib.filters;

import android.content.Context;
import android.net.Uri;

import cn.garrilix.lib.file.ImageFile;

import java.io.File;

public abstract class RealsizeFilter extends Filter {
    /**
     * Zero until apply runs.
     */
    protected int orientation = 0;

    public boolean apply(Context context, String procImgPath, String outputImgPath, int[] extraInfo) {
        orientation = ImageFile.getImageOrientation(context, Uri.fromFile(new File(procImgPath)));
        return true;
    }


    /**
     * Swaps 90 and 270, keeps 180, and returns 0 for every other value, such as 45 or -90.
     */
    public static int getFilpOrientation(int orientation) {
        int realOrientation = 0;
        switch (orientation) {
            case 90:
                realOrientation = 270;
                break;
            case 180:
                realOrientation = 180;
                break;
            case 270:
                realOrientation = 90;
                break;
            default:
                break;
        }
        return realOrientation;
    }

}
