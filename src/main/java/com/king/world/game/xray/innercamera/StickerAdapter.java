/*
 * Serves a Gallery one square ImageView per drawable id in the array it is given. The public
 * constructor uses the bra array, and subclasses pass another array. Items are the drawable ids
 * themselves and item ids are positions, so a clicked position indexes the same array the view
 * came from.
 */
package com.king.world.game.xray.innercamera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/** The bra stickers for the sticker gallery, in AppConstant.stickerSrc's order. */
public class StickerAdapter extends BaseAdapter {

	private final Context context;
	private final int[] stickers;

	public StickerAdapter(Context context) {
		this(context, AppConstant.stickerSrc);
	}

	protected StickerAdapter(Context context, int[] stickers) {
		this.context = context;
		this.stickers = stickers;
	}

	@Override
	public int getCount() {
		return stickers.length;
	}

	@Override
	public Object getItem(int position) {
		return stickers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused. Every property is set again below, so no size or sticker
		// from its last position is left behind.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		// 64 density-independent pixels: on a screen of density 2.0 this is (int) 128.0 = 128
		// pixels a side.
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		image.setLayoutParams(new Gallery.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(stickers[position]);
		return image;
	}
}
