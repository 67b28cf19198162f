/*
 * Exercises SaveActivity through its package-visible fields (main, the sticker slot arrays,
 * currentSticker, destination, temp_destination, admob_interstitial, decodeFile). Camera and
 * gallery mode are chosen through AppConstant before each build. The stub InterstitialAd loads at
 * once and closes at once when shown, so a yes in the dialog runs straight through to the save.
 * The CPU-side invert filter lets the tests read exact pixel colours. Saved pictures are read back
 * from destination, and assertColour allows for JPEG loss.
 */
package com.king.world.game.xray.innercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

	/**
	 * The fill colour of the camera-mode photo, expected wherever no sticker covers the saved
	 * picture.
	 */
	private static final int PHOTO = Color.rgb(0, 160, 0);
	private static final int PICKED = Color.rgb(200, 60, 20);
	/**
	 * PICKED with red, green and blue each taken from 255: (255-200, 255-60, 255-20) = (55, 195,
	 * 235). This is what the invert filter makes of the picked photo.
	 */
	private static final int INVERTED = Color.rgb(55, 195, 235);

	/**
	 * Holds the picked PNGs and the plain file used as a destination that cannot be a folder.
	 * JUnit deletes it all after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void mountExternalStorage() {
		// Runs before every test. The no-storage test overrides it afterwards, before it builds
		// its activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void cameraModeShowsThePhotoAndHidesTheGpuView() {
		SaveActivity activity = cameraMode();

		// Camera mode sets saveBmp itself, not a copy, as the background of main.
		assertSame(AppConstant.saveBmp, ((BitmapDrawable) activity.main.getBackground()).getBitmap());
		assertEquals(View.GONE, activity.findViewById(R.id.gpuimage).getVisibility());
		// No picker request is made, because camera mode already has its photo.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void galleryModeShowsThePickedPhotoInvertedAndACancelledPickReturnsToMain()
			throws IOException {
		SaveActivity activity = galleryMode();
		ImageView gpuImage = activity.findViewById(R.id.gpuimage);
		assertEquals(View.VISIBLE, gpuImage.getVisibility());
		// The shown pixel is INVERTED, not PICKED, so the picked file was drawn through the invert
		// filter.
		assertEquals(INVERTED, bitmapOf(gpuImage).getPixel(0, 0));

		// A second activity is answered with a cancel and no data. It must go back to MainActivity
		// and finish.
		AppConstant.IsCamera = false;
		SaveActivity cancelled = Robolectric.buildActivity(SaveActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(cancelled);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertStarted(cancelled, MainActivity.class);
	}

	@Test
	public void braAndPantyButtonsToggleTheGalleryWithTheirOwnSet() {
		SaveActivity activity = cameraMode();
		Gallery gallery = activity.findViewById(R.id.commonGallery);
		// The sticker gallery starts hidden until a sticker button is pressed.
		assertEquals(View.GONE, gallery.getVisibility());

		click(activity, R.id.button_bra_sticker);
		assertShows(gallery, AppConstant.stickerSrc);
		// Pressing the bra button again while its set is showing hides the gallery: the button
		// toggles.
		click(activity, R.id.button_bra_sticker);
		assertEquals(View.GONE, gallery.getVisibility());

		click(activity, R.id.button_bra_sticker);
		// With the gallery open, the panty button swaps the set without hiding it. The bra button
		// after it swaps back and also leaves the gallery visible.
		click(activity, R.id.button_panty_sticker);
		assertShows(gallery, AppConstant.panty_stickers);
		click(activity, R.id.button_bra_sticker);
		assertShows(gallery, AppConstant.stickerSrc);
	}

	@Test
	public void pickingAStickerPlacesItSelectedInItsSlot() {
		SaveActivity activity = cameraMode();
		click(activity, R.id.button_bra_sticker);
		pick(activity, 0);
		click(activity, R.id.button_panty_sticker);
		pick(activity, 4);

		// Panty position 4 fills slot index 4, whose layout id is layoutsticker5. The ids count
		// from one and the arrays from zero.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutsticker5).getVisibility());
		// Only centre pixels are compared, since the shown bitmap need not be the same object as a
		// fresh decode.
		assertEquals(centre(decode(activity, AppConstant.panty_stickers[4])),
				centre(bitmapOf(activity.sticker[4])));
		assertNotNull(bitmapOf(activity.squaresticker[4]));
		assertNotNull(bitmapOf(activity.stickercross[4]));
		// Only the latest pick keeps its frame and remove icon. Slot 0 loses both once slot 4 is
		// picked.
		assertNull(bitmapOf(activity.squaresticker[0]));
		assertNull(bitmapOf(activity.stickercross[0]));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbarView).getVisibility());
	}

	@Test
	public void touchingAStickerSelectsItRaisesItAndDragsIt() {
		SaveActivity activity = cameraMode();
		click(activity, R.id.button_bra_sticker);
		pick(activity, 0);
		// Picking slot 1 after slot 0 makes 1 current, so the touch below has to move the
		// selection back to 0.
		pick(activity, 1);
		View slot = activity.stickerlayout[0], frame = activity.squaresticker[0];
		// x and y are the centre of slot 0's frame, sent to the slot's own dispatchTouchEvent.
		float x = frame.getLeft() + frame.getWidth() / 2f, y = frame.getTop() + frame.getHeight() / 2f;

		slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals(0, activity.currentSticker);
		assertNotNull(bitmapOf(activity.squaresticker[0]));
		assertNotNull(bitmapOf(activity.stickercross[0]));
		assertNull(bitmapOf(activity.squaresticker[1]));
		assertNull(bitmapOf(activity.stickercross[1]));
		// Raising moves the slot to the end of main's children, so it is drawn above the other
		// slots.
		assertSame(slot, activity.main.getChildAt(activity.main.getChildCount() - 1));

		// The drag adds the finger's change in position to the translation: 30 across and 20 down
		// here.
		slot.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 30, y + 20, 0));
		assertEquals(30f, slot.getTranslationX(), 0.01f);
		assertEquals(20f, slot.getTranslationY(), 0.01f);
	}

	@Test
	public void opacityBarFadesOnlyTheCurrentSticker() {
		SaveActivity activity = cameraMode();
		click(activity, R.id.button_bra_sticker);
		pick(activity, 0);
		pick(activity, 2);

		((SeekBar) activity.findViewById(R.id.opacity_seekbar)).setProgress(100);
		assertEquals(100, activity.sticker[2].getImageAlpha());
		assertEquals(255, activity.sticker[0].getImageAlpha());
	}

	@Test
	public void removeIconHidesAStickerAndPickingItAgainShowsIt() {
		SaveActivity activity = cameraMode();
		click(activity, R.id.button_bra_sticker);
		pick(activity, 3);

		// The remove icon hides the whole slot, not only the sticker image.
		activity.stickercross[3].performClick();
		assertEquals(View.GONE, activity.stickerlayout[3].getVisibility());
		pick(activity, 3);
		assertEquals(View.VISIBLE, activity.stickerlayout[3].getVisibility());
	}

	@Test
	public void saveAndBackHideTheGalleryAndAskAndNoReturnsToMain() {
		SaveActivity activity = cameraMode();
		click(activity, R.id.button_bra_sticker);

		// Save first hides the gallery that the bra button opened, then asks in a dialog.
		click(activity, R.id.button_save);
		assertEquals(View.GONE, activity.findViewById(R.id.commonGallery).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// After the save dialog is dismissed, back press opens a dialog of its own.
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btno).performClick();
		assertFalse(dialog.isShowing());
		assertStarted(activity, MainActivity.class);
		// listFiles returns an empty array rather than null, so destination already exists before
		// any save, and "no" writes nothing into it.
		assertEquals(0, activity.destination.listFiles().length);
	}

	@Test
	public void yesInCameraModeSavesPhotoAndStickersWithoutFrameThenOpensFinalPage() {
		SaveActivity activity = cameraMode();
		click(activity, R.id.button_bra_sticker);
		pick(activity, 0);
		View slot = activity.stickerlayout[0], sticker = activity.sticker[0],
				cross = activity.stickercross[0];
		// The sticker's top-left in main's coordinates: the slot's offset in main plus the
		// sticker's offset in the slot.
		int left = slot.getLeft() + sticker.getLeft(), top = slot.getTop() + sticker.getTop();

		Bitmap picture = saveWithYes(activity);
		// With storage mounted, the folder is account_name/folder_name under the external storage
		// root.
		assertEquals(new File(Environment.getExternalStorageDirectory(),
				activity.getString(R.string.account_name) + "/"
						+ activity.getString(R.string.folder_name)), activity.destination);
		// The picture is main's width, so view positions map one to one onto its pixels.
		assertEquals(activity.main.getWidth(), picture.getWidth());
		assertColour(PHOTO, picture.getPixel(2, 2));
		assertColour(centre(decode(activity, AppConstant.stickerSrc[0])),
				picture.getPixel(left + sticker.getWidth() / 2, top + sticker.getHeight() / 2));
		// Neither the frame at the sticker's corner nor the remove icon is drawn.
		assertColour(PHOTO, picture.getPixel(left + 1, top + 1));
		assertColour(PHOTO, picture.getPixel(slot.getLeft() + cross.getLeft() + cross.getWidth() / 2,
				slot.getTop() + cross.getTop() + cross.getHeight() / 2));
	}

	@Test
	public void yesInGalleryModeSavesTheInvertedPictureAndLeavesNoTemporaryFile()
			throws IOException {
		SaveActivity activity = galleryMode();

		Bitmap picture = saveWithYes(activity);
		assertColour(INVERTED, picture.getPixel(2, 2));
		// Gallery mode leaves temp_destination empty but still in place, since listFiles must not
		// return null.
		assertEquals(0, activity.temp_destination.listFiles().length);
	}

	@Test
	public void aFailedWriteStaysOnTheScreenAndSaysSo() throws IOException {
		SaveActivity activity = cameraMode();
		// Cleared first, so the null check below shows that the failed save never set it.
		AppConstant.ImagePath = null;
		// A folder inside a plain file can be neither created nor written, so the yes path fails.
		activity.destination = new File(folder.newFile(), "pictures");

		click(activity, R.id.button_save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btyes).performClick();
		assertFalse(dialog.isShowing());
		// The failure shows the save_failed toast, starts no FinalPage and keeps this screen open.
		assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		assertNull(AppConstant.ImagePath);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void decodeFileHalvesWhileBothSidesStayAtLeast340() throws IOException {
		SaveActivity activity = cameraMode();

		// 1600x1200 halves once to 800x600. Halving again would give 400x300, and 300 is under
		// 340, so it stops there.
		Bitmap large = activity.decodeFile(writePng(1600, 1200));
		assertEquals(800, large.getWidth());
		assertEquals(600, large.getHeight());
		// 600x400 would halve to 300x200, already under 340, so the picture keeps its size.
		Bitmap small = activity.decodeFile(writePng(600, 400));
		assertEquals(600, small.getWidth());
		assertEquals(400, small.getHeight());
	}

	@Test
	public void withoutMountedStorageTheScreenSetsUpAndSavesInAppPrivateStorage() {
		// Set after the @Before mount and before the activity is built, so setup sees no external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SaveActivity activity = cameraMode();
		click(activity, R.id.button_bra_sticker);
		pick(activity, 0);

		saveWithYes(activity);
		// Without mounted storage, the folder is folder_name inside the app-private directory that
		// getDir(account_name) gives.
		assertEquals(new File(activity.getDir(activity.getString(R.string.account_name), 0),
				activity.getString(R.string.folder_name)), activity.destination);
	}

	@Test
	public void yesSavesStraightAwayWhenNoAdIsLoaded() {
		SaveActivity activity = cameraMode();
		// A new InterstitialAd that has never had loadAd called reports isLoaded false. Yes must
		// then save without an ad, and saveWithYes asserts that FinalPage opens.
		activity.admob_interstitial = new InterstitialAd(activity);

		saveWithYes(activity);
	}

	/**
	 * Sets camera mode and a 40x30 photo of PHOTO before the build, since the activity reads both
	 * statics while it is created.
	 */
	private SaveActivity cameraMode() {
		AppConstant.IsCamera = true;
		AppConstant.saveBmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		AppConstant.saveBmp.eraseColor(PHOTO);
		return Robolectric.buildActivity(SaveActivity.class).setup().get();
	}

	/** Starts SaveActivity in gallery mode and answers its picker with a photo of PICKED. */
	private SaveActivity galleryMode() throws IOException {
		AppConstant.IsCamera = false;
		SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());
		shadow.receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(writePng(60, 40))));
		return activity;
	}

	/** Saves through the dialog's yes button; returns the one picture saved, once FinalPage opens. */
	private static Bitmap saveWithYes(SaveActivity activity) {
		click(activity, R.id.button_save);
		ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
		assertStarted(activity, FinalPage.class);
		// Exactly one file is expected, so a second write or a leftover file fails here.
		File[] saved = activity.destination.listFiles();
		assertEquals(1, saved.length);
		return BitmapFactory.decodeFile(saved[0].getPath());
	}

	private File writePng(int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PICKED);
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void click(SaveActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void pick(SaveActivity activity, int position) {
		Gallery gallery = activity.findViewById(R.id.commonGallery);
		// Clicks the way the Gallery would, with the adapter's view. The id equals the position,
		// as StickerAdapter gives it.
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position,
				position);
		// Runs any main-thread work the click posted, so its effects are in place before the test
		// checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertStarted(Activity activity, Class<?> screen) {
		assertEquals(screen.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Leaving for another screen must also finish this one.
		assertTrue(activity.isFinishing());
	}

	private static void assertShows(Gallery gallery, int[] stickers) {
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// Both sets hold twelve stickers. The loop then matches each item's centre pixel with its
		// drawable's.
		assertEquals(12, gallery.getAdapter().getCount());
		for (int i = 0; i < stickers.length; i++) {
			ImageView item = (ImageView) gallery.getAdapter().getView(i, null, gallery);
			assertEquals(centre(decode(gallery.getContext(), stickers[i])), centre(bitmapOf(item)));
		}
	}

	private static Bitmap decode(android.content.Context context, int drawable) {
		return BitmapFactory.decodeResource(context.getResources(), drawable);
	}

	private static Bitmap bitmapOf(ImageView view) {
		// Null when no drawable is set, as for a slot's frame and remove icon while the slot isn't
		// selected.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static int centre(Bitmap bitmap) {
		// The middle pixel, found by integer halving: (32, 32) for a 64x64 bitmap, and (20, 15)
		// for a 40x30 one.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** JPEG is lossy: each channel may be a little off. */
	private static void assertColour(int expected, int actual) {
		String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
		// Each channel may be off by at most 23; a difference of 24 fails.
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 24
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 24
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}
}
