/*
 * Stand-in for the Baidu live SDK's GPUImageFilter (com.baidu.cloud.gpuimage.basefilters), a GPU
 * filter of the camera picture. Rendering is a device here: a filter only holds its settings.
 */
package com.baidu.cloud.gpuimage.basefilters;

public class GPUImageFilter {
	public GPUImageFilter() {
	}
}
