/*
 * Runs the app under Robolectric as a JUnit test. It looks up the launcher intent of the app's own
 * package, then builds and sets up the activity that the intent names. It prints that activity's
 * class and title, then the text of every shown TextView, walking the window's view tree depth
 * first. The class is loaded by name from the intent, so the output follows whichever activity the
 * manifest marks as launcher.
 */
package com.king.world.game.xray.innercamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this machine, where Robolectric is its host: runs the manifest's launcher
 * activity and prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null if no activity is marked as launcher, and then the next step throws.
		Intent launch = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName())
						.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + activity.getClass().getSimpleName() + ": "
				+ activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor isn't visible, so hidden text is skipped.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		// Buttons are TextViews, so their labels print as well. A group prints before its
		// children, which follow in child order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
