/*
 * Drives MainActivity under Robolectric, which records started intents instead of starting them.
 * Each test clicks a button and reads the recorded intent. For the camera, the test feeds a result
 * back through receiveResult.
 */
package com.king.world.game.xray.innercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void cameraAndGalleryButtonsReachSaveActivityInTheirModes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.button_camera).performClick();
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A result with a bitmap in "data", like the camera's, must store that same bitmap and
		// switch to camera mode.
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(SaveActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppConstant.IsCamera);
		assertSame(photo, AppConstant.saveBmp);

		// Gallery mode needs no result: the click itself starts SaveActivity and sets IsCamera
		// back to false after the camera step set it true.
		activity.findViewById(R.id.button_gallery).performClick();
		assertEquals(SaveActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		assertFalse(AppConstant.IsCamera);
	}

	@Test
	public void cancelledCaptureStaysOnMainActivity() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.button_camera).performClick();
		// Taking the capture intent off the started-activity queue here means the null check below
		// sees only what the cancel starts.
		Intent capture = shadow.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A cancel with a null intent takes the else branch of onActivityResult, which starts
		// nothing.
		shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
