/*
 * Stand-in for the collage-views library's MultiTouchListener (not served here), written from its
 * callers: the touch listener of a sticker. One finger drags the view; two fingers scale it (pinch)
 * and rotate it (twist). It takes the whole gesture from its first touch.
 */
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class MultiTouchListener implements OnTouchListener {

	// The last screen position of the dragging finger, and the last span and angle of two fingers.
	private float lastX, lastY, lastSpan, lastAngle;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			remember(event, 0);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			remember(event, -1);
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging from where it is.
			remember(event, event.getActionIndex() == 0 ? 1 : 0);
			break;

		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float span = span(event), angle = angle(event);
				if (lastSpan > 0) {
					view.setScaleX(view.getScaleX() * span / lastSpan);
					view.setScaleY(view.getScaleY() * span / lastSpan);
				}
				view.setRotation(view.getRotation() + angle - lastAngle);
				lastSpan = span;
				lastAngle = angle;
			} else {
				view.setTranslationX(view.getTranslationX() + event.getRawX(0) - lastX);
				view.setTranslationY(view.getTranslationY() + event.getRawY(0) - lastY);
				remember(event, 0);
			}
			break;

		default:
			break;
		}
		return true;
	}

	/** Keeps the given finger's position, or with -1 the two fingers' span and angle. */
	private void remember(MotionEvent event, int pointer) {
		if (pointer < 0) {
			lastSpan = span(event);
			lastAngle = angle(event);
		} else {
			lastX = event.getRawX(pointer);
			lastY = event.getRawY(pointer);
		}
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getRawX(1) - event.getRawX(0),
				event.getRawY(1) - event.getRawY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0),
				event.getRawX(1) - event.getRawX(0)));
	}
}
