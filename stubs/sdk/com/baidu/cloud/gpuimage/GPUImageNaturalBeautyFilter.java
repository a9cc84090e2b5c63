/*
 * Stand-in for the Baidu live SDK's beauty filter (com.baidu.cloud.gpuimage): keeps the three
 * levels LiveActivity sets (0 = off); no picture is rendered here.
 */
package com.baidu.cloud.gpuimage;

import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;

public class GPUImageNaturalBeautyFilter extends GPUImageFilter {
	private float brightLevel;
	private float smoothLevel;
	private float pinkLevel;

	public GPUImageNaturalBeautyFilter() {
	}

	public void setBrightLevel(float level) {
		brightLevel = level;
	}

	public void setSmoothLevel(float level) {
		smoothLevel = level;
	}

	public void setPinkLevel(float level) {
		pinkLevel = level;
	}
}
