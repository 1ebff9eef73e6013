// Stand-in for android-viewflow's org.taptwo.android.widget.ViewFlow.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontally paging view with one full-width page per adapter item. A horizontal drag moves the
 * pages and a release snaps to the nearest page (or the next one after a fling); setSelection
 * jumps. The indicator hears of every page change.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;

	private final Scroller scroller = new Scroller(getContext());
	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private Adapter adapter;
	private int currentScreen;
	private int nextScreen = INVALID_POSITION;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private boolean dragging;
	private CircleFlowIndicator indicator;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		currentScreen = 0;
		fill();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(currentScreen);
	}

	@Override
	public int getSelectedItemPosition() {
		return currentScreen;
	}

	@Override
	public void setSelection(int position) {
		scroller.forceFinished(true);
		nextScreen = INVALID_POSITION;
		currentScreen = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		switched();
	}

	/**
	 * Makes one child per adapter item, keeping the current page when it still exists.
	 */
	private void fill() {
		// Every adapter item becomes a child at once, unlike android-viewflow's ViewFlow, which
		// keeps only the current page and a side buffer of neighbours loaded and swaps views as
		// the pages move.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			addViewInLayout(adapter.getView(i, null, this), -1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
		}
		scroller.forceFinished(true);
		nextScreen = INVALID_POSITION;
		currentScreen = Math.max(0, Math.min(currentScreen, count - 1));
		requestLayout();
		invalidate();
		if (indicator != null)
			indicator.onSwitched(getSelectedView(), currentScreen);
	}

	private void switched() {
		if (indicator != null)
			indicator.onSwitched(getSelectedView(), currentScreen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, ViewGroup.LayoutParams.MATCH_PARENT);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (scroller.isFinished() && !dragging)
			scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch during a snap takes the pages over at once.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - lastMotionX) > touchSlop)
				dragging = true;
			if (dragging) {
				int max = (getChildCount() - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastMotionX - ev.getX()))), 0);
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			int page = (getScrollX() + getWidth() / 2) / getWidth();
			if (velocity > SNAP_VELOCITY && currentScreen > 0)
				page = currentScreen - 1;
			else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1)
				page = currentScreen + 1;
			snapToScreen(page);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToScreen(int page) {
		nextScreen = page;
		int delta = page * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Scroll positions are not passed on to the indicator, unlike android-viewflow, whose
			// ViewFlow reports each scroll change to its indicator; here the indicator hears only
			// of settled page changes.
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else if (nextScreen != INVALID_POSITION) {
			int previous = currentScreen;
			currentScreen = nextScreen;
			nextScreen = INVALID_POSITION;
			if (previous != currentScreen)
				switched();
		}
	}
}
