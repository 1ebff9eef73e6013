/*
 * Runs a vertical ticker over a list of title/action pairs, alternating two inflated TextViews so
 * one slides out to the top while the other slides in with the next title. Content arrives through
 * addContent, setContents or a reloader passed to reload. start then drives a Timer whose ticks
 * are posted through a Handler, and each tick advances currentIndex modulo the list size and flips
 * secondIncoming. stop, init and restart reset that shared index and flag, and tapping a view that
 * has slid in runs the action paired with its title.
 */
package com.selnoza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.util.AnimationUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Ticker that swaps two TextViews in place: one slides out to the top while the other slides in
 * with the next title. secondIncoming is true while textView2 is the one to slide in next.
 */
public class SlideAnimateView extends RelativeLayout {
	/**
	 * Index of the title last slid in. Each tick keeps it within 0..size-1, and stop and init
	 * reset it to 0.
	 */
	private int currentIndex;
	private boolean isAppzone;
	private TextView textView;
	private TextView textView2;
	private ArrayList<Pair<String, Runnable>> contents;
	private Timer timer;

	private boolean secondIncoming;
	/**
	 * Bound to the looper of the thread that constructs the view, so timer ticks change the
	 * TextViews on that thread rather than on the Timer thread.
	 */
	private Handler handler;

	public SlideAnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.slide_animate_view, this, true);
		isAppzone = context.getResources().getBoolean(R.bool.appzone);
		if (isAppzone) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.setVisibility(View.VISIBLE);
		}

		textView = (TextView) findViewById(R.id.current_text);
		textView2 = (TextView) findViewById(R.id.next_text);
		contents = new ArrayList<Pair<String, Runnable>>();

		handler = new Handler();

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideAnimateView);
		// Text colour comes from android:textColor and defaults to opaque white.
		setTextColor(typedArray.getColor(R.styleable.SlideAnimateView_android_textColor, Color.WHITE));
		typedArray.recycle();

		init();
	}

	public class OnClickRunnableListener implements View.OnClickListener {
		private WeakReference<Context> contextRef;
		private Runnable runnable;
		private String title;

		public OnClickRunnableListener(Context context, String title, Runnable runnable) {
			this.contextRef = new WeakReference<Context>(context);
			this.runnable = runnable;
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			if (runnable != null) {
				runnable.run();
			}
		}
	};

	/**
	 * {@link SlideAnimateViewReloader} によって初期化する
	 * 
	 * @param reloader
	 *          リローダ
	 */
	public void reload(SlideAnimateViewReloader reloader) {
		stop();
		init();
		reloader.reload(this);
	}

	/**
	 * {@link NormalSlideAnimateViewReloader} で初期化する
	 */
	public void reload() {
		reload(new NormalSlideAnimateViewReloader(getContext()));
	}

	public void setTextSize(int size) {
		textView.setTextSize(size);
		textView2.setTextSize(size);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
		textView2.setTextColor(color);
	}

	public void addContent(String title, Runnable runnable) {
		contents.add(new Pair<String, Runnable>(title, runnable));
	}

	/**
	 * コンテンツを設定します.
	 * 
	 * @param contents
	 */
	public void setContents(ArrayList<Pair<String, Runnable>> contents) {
		// On a non-empty list the index moves one step from its current value. Right after init, a
		// 3-item list gives currentIndex 1, so textView shows title 0 and textView2 shows title 1.
		// An empty list changes no text.
		if (contents.size() > 0) {
			currentIndex = (currentIndex + 1) % contents.size();
			textView.setText(contents.get(0).first);
			textView2.setText(contents.get(currentIndex).first);
		}
		// The caller's list object itself is kept, so later changes to it show up in later ticks.
		this.contents = contents;
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		currentIndex = 0;
		secondIncoming = true;
	}

	public void init() {
		currentIndex = 0;
		secondIncoming = true;
		textView.setText(null);
		textView2.setText(null);
	}

	public void clearContent() {
		contents.clear();
	}

	public void restart() {
		// Stopping first keeps a second Timer from ticking alongside the previous one, since start
		// always creates a new Timer.
		stop();
		textView.setText(null);
		textView2.setText(null);
		start();
	}

	public void start() {
		if (contents.size() > 0) {
			timer = new Timer();
			// The first tick comes after 1000 ms, then one every 4100 ms until stop cancels the
			// timer.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A tick that finds the contents emptied meanwhile shows nothing.
							if (contents.isEmpty())
								return;
							// 次に表示するコンテンツのindex
							final int nextIndex = (currentIndex += 1) % contents.size();
							// Example with three titles after stop: ticks give nextIndex 1, 2, 0,
							// 1 and so on. Writing nextIndex back to currentIndex keeps the
							// counter wrapped instead of growing with every tick.
							final TextView incomingView;
							final TextView outgoingView;
							// The views swap roles each tick. With secondIncoming true, textView
							// leaves and textView2 enters, and the flip below reverses this for
							// the next tick.
							if (secondIncoming) {
								outgoingView = textView;
								incomingView = textView2;
							} else {
								outgoingView = textView2;
								incomingView = textView;
							}
							secondIncoming = !secondIncoming;
							currentIndex = nextIndex;
							Animation anim = AnimationUtil.outToTopTranslateAnimation(1000);
							Animation anim2 = AnimationUtil.upToTopTranslateAnimation(1000);
							anim2.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									outgoingView.setVisibility(View.GONE);
								}

								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationStart(Animation animation) {
									// The incoming view's title and click action are set when its
									// slide begins. It is hidden while they change, then both
									// views are shown for the slide.
									incomingView.setVisibility(View.GONE);
									incomingView.setText(contents.get(nextIndex).first);
									incomingView.setOnClickListener(new OnClickRunnableListener(getContext(),
											contents.get(nextIndex).first, contents.get(nextIndex).second));
									outgoingView.setVisibility(View.VISIBLE);
									incomingView.setVisibility(View.VISIBLE);
								}
							});
							outgoingView.startAnimation(anim);
							incomingView.startAnimation(anim2);
						}
					});
				}
			}, 1000, 4100);
		}
	}

}
