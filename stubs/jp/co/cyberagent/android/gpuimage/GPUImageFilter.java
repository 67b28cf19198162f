/*
 * Stand-in for GPUImage's GPUImageFilter (the GPU image-filter library can't be had here, and GL
 * can't render under Robolectric). This base filter passes the picture through unchanged; the
 * filtering runs on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

	/** Returns the filtered picture; the source is left as it is. */
	protected Bitmap apply(Bitmap source) {
		return source;
	}
}
