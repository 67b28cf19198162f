/*
 * Stand-in for GPUImage's GPUImageView (the GPU image-filter library can't be had here, and GL
 * can't render under Robolectric): an ImageView that shows a picture through a GPUImageFilter
 * computed on the CPU, and saves the filtered picture as a JPEG.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUImageView extends ImageView {

	public interface OnPictureSavedListener {
		void onPictureSaved(Uri uri);
	}

	private Bitmap image;
	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the picture through the content resolver. */
	public void setImage(Uri uri) {
		try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
			image = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.w("GPUImageView", "Cannot read " + uri, e);
		}
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/** Shows the picture through the filter. */
	public void requestRender() {
		if (image != null) {
			setImageBitmap(filter.apply(image));
		}
	}

	/** Writes the filtered picture as a JPEG to path, then reports the file's Uri. */
	public void saveToPictures(String path, OnPictureSavedListener listener) {
		File file = new File(path);
		try (OutputStream out = new FileOutputStream(file)) {
			filter.apply(image).compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			Log.w("GPUImageView", "Cannot write " + path, e);
		}
		// Called on this thread before returning. GPUImage itself saves on a background task and
		// calls back later.
		listener.onPictureSaved(Uri.fromFile(file));
	}
}
