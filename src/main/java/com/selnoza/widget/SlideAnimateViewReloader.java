/*
 * Keeps only a weak reference to a context for subclasses, which implement reload to fill a
 * SlideAnimateView and must cope with getContext returning null.
 */
package com.selnoza.widget;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Data source of a SlideAnimateView. Subclasses load the slides and fill the view given to reload.
 */
public abstract class SlideAnimateViewReloader {
	private WeakReference<Context> contextRef;

	public SlideAnimateViewReloader(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	/**
	 * Returns null once the context has been collected.
	 */
	public Context getContext() {
		return contextRef.get();
	}

	public abstract void reload(SlideAnimateView view);
}
