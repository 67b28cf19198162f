/*
 * Static fields carry state from one screen to the next, so the order of writes matters.
 * MainActivity sets IsCamera, and for a camera shot saveBmp, before it starts SaveActivity.
 * FinalPage reads finalBmp in onCreate. The two sticker arrays feed StickerAdapter and
 * PantyStickerAdapter. Each array has twelve entries, and SaveActivityTest checks that as the
 * gallery's count.
 */
package com.king.world.game.xray.innercamera;

import android.graphics.Bitmap;

/** State shared by the screens. */
public class AppConstant {

	public static boolean IsCamera;

	/**
	 * saveBmp is written only in camera mode. In gallery mode the photo comes from the picker
	 * instead.
	 */
	public static Bitmap saveBmp, finalBmp;

	public static String TempPath, ImagePath;

	// One sticker per slot: the gallery position is both the index here and the slot.
	public static int[] stickerSrc = { R.drawable.bra_sticker1,
			R.drawable.bra_sticker2, R.drawable.bra_sticker3,
			R.drawable.bra_sticker4, R.drawable.bra_sticker5,
			R.drawable.bra_sticker6, R.drawable.bra_sticker7,
			R.drawable.bra_sticker8, R.drawable.bra_sticker9,
			R.drawable.bra_sticker10, R.drawable.bra_sticker11,
			R.drawable.bra_sticker12 };

	/**
	 * Keep the same length and order as stickerSrc, because one gallery position names a slot in
	 * both sets.
	 */
	public static int[] panty_stickers = { R.drawable.panty_sticker1,
			R.drawable.panty_sticker2, R.drawable.panty_sticker3,
			R.drawable.panty_sticker4, R.drawable.panty_sticker5,
			R.drawable.panty_sticker6, R.drawable.panty_sticker7,
			R.drawable.panty_sticker8, R.drawable.panty_sticker9,
			R.drawable.panty_sticker10, R.drawable.panty_sticker11,
			R.drawable.panty_sticker12 };
}
