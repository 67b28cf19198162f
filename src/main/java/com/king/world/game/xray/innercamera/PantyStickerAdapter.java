/*
 * Reuses every view and lookup of StickerAdapter and only hands the panty array to its protected
 * constructor.
 */
package com.king.world.game.xray.innercamera;

import android.content.Context;

/** The panty stickers for the sticker gallery, in AppConstant.panty_stickers's order. */
public class PantyStickerAdapter extends StickerAdapter {

	public PantyStickerAdapter(Context context) {
		super(context, AppConstant.panty_stickers);
	}
}
