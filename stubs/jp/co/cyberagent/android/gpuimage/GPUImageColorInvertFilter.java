/*
 * Stand-in for GPUImage's GPUImageColorInvertFilter (see GPUImageFilter): inverts each pixel's
 * red, green and blue on the CPU and keeps its alpha.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageColorInvertFilter extends GPUImageFilter {

	@Override
	protected Bitmap apply(Bitmap source) {
		int width = source.getWidth(), height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] ^= 0x00FFFFFF;
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
