/*
 * Shows a one-line text ticker that slides each entry's first value up out of the band while the
 * next entry slides in from below. Two stacked TextViews take turns. A Timer ticks and posts each
 * tick to the Handler created in the constructor, which advances index round-robin over contents
 * and animates both views for one second. firstOutgoing records which view is leaving and is
 * flipped when the outgoing animation ends. setContents appends entries, start begins ticking and
 * stop cancels the timer.
 */
package com.selnoza;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TLSlideView extends FrameLayout {

	public TLNavigator navigator;

	private Timer timer;
	private boolean firstOutgoing = true;
	private TextView textView;
	private TextView textView2;
	/**
	 * Pairs of displayed text (first) and url (second). Entries are only appended, never removed,
	 * so every index taken modulo size stays valid.
	 */
	private List<Pair<String, String>> contents = new ArrayList<Pair<String, String>>(0);

	/**
	 * -1 means nothing has been shown yet, so the first tick slides out an empty string while
	 * entry 0 slides in.
	 */
	private int index = -1;
	public int displayWidth;
	private Handler handler;

	public TLSlideView(Context context) {
		this(context, null);
	}

	public TLSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);

		int padding = TLUtility.getPixelFromDip(context, 10);
		int fontSize = TLUtility.getPixelFromDip(context, 9);

		// Created on the constructing thread, normally the UI thread, so work posted to it from
		// the Timer thread can touch the views.
		handler = new Handler();

		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);

		textView = new TextView(context);
		textView.setSingleLine(true);
		textView.setPadding(padding, 0, padding, 0);
		textView.setTextSize(fontSize);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setVisibility(View.INVISIBLE);
		textView.setEllipsize(TruncateAt.END);
		addView(textView, params);

		textView2 = new TextView(context);
		textView2.setSingleLine(true);
		textView2.setPadding(padding, 0, padding, 0);
		textView2.setTextSize(fontSize);
		textView2.setGravity(Gravity.CENTER_VERTICAL);
		textView2.setVisibility(View.INVISIBLE);
		textView2.setEllipsize(TruncateAt.END);
		addView(textView2, params);

		setBackgroundColor(Color.argb(128, 0, 0, 0));
	}
	
	/**
	 * Skips items whose url was already in contents before this call. Duplicates within list
	 * itself are all added, since urlList is not updated as items are appended. For example,
	 * contents holding url a plus a list [a, b, b] appends both b entries.
	 */
	public void setContents(List<Pair<String, String>> list){
		List<String> urlList = new ArrayList<String>();
		for(Pair<String, String> item : contents){
			urlList.add(item.second);
		}
		for(Pair<String, String> item : list){
			if(!urlList.contains(item.second)){
				contents.add(item);
			}
		}
	}

	public void start() {
		// The field keeps only the Timer from the latest call, and that is the one stop cancels.
		timer = new Timer();

		// First tick after 1000 ms, then every 4100 ms, leaving about 3.1 s of rest after each 1 s
		// slide. The TimerTask runs on the Timer's own thread, so it only posts work to handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						final int height = TLUtility.getPixelFromDip(getContext(), 30);

						if (contents.size() > 0) {
							final int index1 = index;
							// The increment happens before the modulus. With three entries, index
							// goes -1 to 0, 0 to 1, 1 to 2, then 2 back to 0.
							index = ++index % contents.size();
							final int index2 = index;

							final String path1;
							if (index1 == -1) {
								path1 = "";
							} else {
								path1 = contents.get(index1).first;
							}

							final String path2;
							if (index2 == -1) {
								path2 = "";
							} else {
								path2 = contents.get(index2).first;
							}

							// When firstOutgoing is true, textView holds the outgoing text and
							// textView2 the incoming text. Otherwise the roles are swapped.
							if (firstOutgoing) {
								textView.setText(path1);
								textView2.setText(path2);
							} else {
								textView.setText(path2);
								textView2.setText(path1);
							}

							textView.setVisibility(View.VISIBLE);
							textView2.setVisibility(View.VISIBLE);

							// Outgoing animation: moves up by height pixels, 30dip converted
							// above, from its resting place.
							TranslateAnimation anim1 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
									TranslateAnimation.ABSOLUTE, -height);
							anim1.setDuration(1000);
							anim1.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Hides the view that just slid out and flips firstOutgoing, so
									// the next tick reverses the roles.
									if (firstOutgoing) {
										textView.setVisibility(View.INVISIBLE);
										textView2.setVisibility(View.VISIBLE);
									} else {
										textView.setVisibility(View.VISIBLE);
										textView2.setVisibility(View.INVISIBLE);
									}

									firstOutgoing = !firstOutgoing;
								}
							});

							// Incoming animation: starts height pixels below and ends in place. It
							// lasts the same second as anim1, so both slides finish together.
							TranslateAnimation anim2 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, height,
									TranslateAnimation.ABSOLUTE, 0);
							anim2.setDuration(1000);

							if (firstOutgoing) {
								textView.startAnimation(anim1);
								textView2.startAnimation(anim2);
							} else {
								textView.startAnimation(anim2);
								textView2.startAnimation(anim1);
							}
						}
					}
				});
			}
		}, 1000, 4100);
	}

	/**
	 * Timer.cancel stops future ticks, but a tick already posted to handler can still run once
	 * afterwards.
	 */
	public void stop() {
		if (timer != null)
			timer.cancel();
	}
}
