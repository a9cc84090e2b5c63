/*
 * Stand-in for the Baidu live SDK's colour-adjust filter (com.baidu.cloud.gpuimage); no picture is
 * rendered here.
 */
package com.baidu.cloud.gpuimage;

import android.content.Context;

import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;

public class ColorAdjustFilter extends GPUImageFilter {
	public ColorAdjustFilter(Context context) {
	}
}
