package cn.garrilix.lib.filters;

/**
 * Copies a d x d square (top left at x, y) out of and back into a full w x h ARGB buffer. The
 * square may reach past the picture's edges.
 */
public class IntelligentBeautify {

	/**
	 * @return a new d x d array; positions outside the picture repeat the nearest edge pixel
	 */
	public static int[] getFullPixels(int[] src, int w, int h, int x, int y, int d) {
		int[] patch = new int[d * d];
		for (int j = 0; j < d; j++) {
			int sy = Math.min(h - 1, Math.max(0, y + j));
			for (int i = 0; i < d; i++) {
				int sx = Math.min(w - 1, Math.max(0, x + i));
				patch[j * d + i] = src[sy * w + sx];
			}
		}
		return patch;
	}

	/**
	 * Writes the d x d patch back at x, y; the part outside the picture is dropped.
	 */
	public static void setFullPixels(int[] src, int w, int h, int[] patch, int x, int y, int d) {
		for (int j = Math.max(0, -y); j < d && y + j < h; j++) {
			for (int i = Math.max(0, -x); i < d && x + i < w; i++) {
				src[(y + j) * w + x + i] = patch[j * d + i];
			}
		}
	}
}
