/*
 * Checks that FinalPage shows the very bitmap left in AppConstant.finalBmp. The field is set
 * before the activity is built, because onCreate reads it. The drawable must hold that same
 * object, not a copy.
 */
package com.king.world.game.xray.innercamera;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinalPageTest {

	@Test
	public void showsTheSavedPicture() {
		AppConstant.finalBmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		FinalPage page = Robolectric.buildActivity(FinalPage.class).setup().get();

		ImageView image = page.findViewById(R.id.final_image);
		assertSame(AppConstant.finalBmp, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
