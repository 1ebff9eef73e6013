/*
 * Overrides TabHost.setCurrentTab to run a fade-in on the new tab's content after the switch. The
 * fade is on by default and is toggled with setIsAnimate.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TabHost;

/**
 * TabHost that fades the content of a newly chosen tab in. The animation can be turned off.
 */
public class TLTabHost extends TabHost {
	private static final int ANIMATION_DURATION = 300;

	private boolean isAnimate;

	public TLTabHost(Context context) {
		super(context);
		isAnimate = true;
	}

	public TLTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		isAnimate = true;
	}

	public void setIsAnimate(boolean isAnimate) {
		this.isAnimate = isAnimate;
	}

	@Override
	public void setCurrentTab(int index) {
		// This is compared with the tab after the switch, so selecting the tab that is already
		// current starts no fade.
		int previous = getCurrentTab();

		super.setCurrentTab(index);

		// The first tab shown by addTab is not animated.
		View content = getCurrentView();
		if (isAnimate && previous >= 0 && previous != getCurrentTab() && content != null) {
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			// The content fades from fully transparent to opaque over ANIMATION_DURATION
			// milliseconds.
			animation.setDuration(ANIMATION_DURATION);
			content.startAnimation(animation);
		}
	}
}
