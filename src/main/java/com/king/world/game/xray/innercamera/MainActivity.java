/*
 * Starts the camera for a result, or starts SaveActivity at once for the gallery, and tells
 * SaveActivity which through the static AppConstant.IsCamera. A captured photo comes back as the
 * bitmap in the result's "data" extra and is stored in AppConstant.saveBmp before SaveActivity
 * starts. A cancelled capture, or one with no result intent, leaves the user on this screen.
 */
package com.king.world.game.xray.innercamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

/** The start screen: a photo from the camera, or one picked from the gallery, for SaveActivity. */
public class MainActivity extends Activity implements OnClickListener {

	/**
	 * onActivityResult acts only on results carrying this code and passes any other to the
	 * superclass.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.button_camera).setOnClickListener(this);
		findViewById(R.id.button_gallery).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_camera:
			// The capture intent carries no output Uri, so the camera app returns a small bitmap
			// in the "data" extra.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
					REQUEST_CAPTURE_IMAGE);
			break;

		case R.id.button_gallery:
			// SaveActivity asks the picker for the photo itself.
			AppConstant.IsCamera = false;
			startActivity(new Intent(this, SaveActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK
				&& data != null) {
			// Both statics are set before SaveActivity starts, because SaveActivity reads them
			// while it is created.
			AppConstant.saveBmp = (Bitmap) data.getExtras().get("data");
			AppConstant.IsCamera = true;
			startActivity(new Intent(this, SaveActivity.class));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
