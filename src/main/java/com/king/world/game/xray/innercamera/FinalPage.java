/*
 * Shows AppConstant.finalBmp in final_image. The field is read once in onCreate, so it must be set
 * before this screen starts, and later changes to it are not shown.
 */
package com.king.world.game.xray.innercamera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the picture that SaveActivity has just saved. */
public class FinalPage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final);

		((ImageView) findViewById(R.id.final_image))
				.setImageBitmap(AppConstant.finalBmp);
	}
}
