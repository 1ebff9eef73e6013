/*
 * Factories for fade and vertical slide animations, each given its duration through withDuration
 * before it is returned. The two slides are meant to run together: one line leaves upward while
 * the next enters from below, covering the same distance of one view height in the same time.
 */
package com.selnoza.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations in the duration given, in milliseconds. The two translations are SlideAnimateView's
 * ticker moves, measured in the view's own height.
 */
public class AnimationUtil {
	public static Animation fadeOutAnimation(int duration) {
		return withDuration(new AlphaAnimation(1, 0), duration);
	}

	public static Animation fadeInAnimation(int duration) {
		return withDuration(new AlphaAnimation(0, 1), duration);
	}

	/**
	 * The outgoing line moves up by its own height.
	 */
	public static Animation outToTopTranslateAnimation(int duration) {
		// Offsets are fractions of the view's own height, so a 40-pixel line ends 40 pixels
		// higher, fully outside a clip of its own height.
		return withDuration(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1), duration);
	}

	/**
	 * The incoming line moves up from one height below into place.
	 */
	public static Animation upToTopTranslateAnimation(int duration) {
		return withDuration(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0), duration);
	}

	/**
	 * Sets the length on the given instance and returns that same instance, which lets each
	 * factory finish in one expression.
	 */
	private static Animation withDuration(Animation animation, int duration) {
		animation.setDuration(duration);
		return animation;
	}
}
