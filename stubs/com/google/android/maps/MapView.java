// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapView: no tiles, a plain map.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a centre, a zoom level and the overlays, and draws a plain background under them. Points
 * map to pixels linearly (256 * 2^zoom pixels for 360 degrees). Children with MapView.LayoutParams
 * are placed at their point; a drag pans the map and a tap is offered to the overlays.
 */
public class MapView extends ViewGroup {

	static final int MAX_ZOOM = 21;

	private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final int touchSlop;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		// This stub reads no apiKey attribute, while the add-on's MapView needs one in its layout
		// attributes.
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Pixels per microdegree at the given zoom. */
	static double scale(int zoom) {
		return 256.0 * (1 << zoom) / 360e6;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** The stand-in has no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = zoomLevel;
		requestLayout();
		invalidate();
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				double s = scale(zoom);
				out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * s);
				out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * s);
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				double s = scale(zoom);
				return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / s),
						center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / s));
			}
		};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				x = lp.x;
				y = lp.y;
				if (lp.mode == LayoutParams.MODE_MAP) {
					getProjection().toPixels(lp.point, p);
					x += p.x;
					y += p.y;
				}
				// The alignment says which part of the child sits on (x, y).
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL)
					x -= w / 2;
				else if (horizontal == Gravity.RIGHT)
					x -= w;
				if (vertical == Gravity.CENTER_VERTICAL)
					y -= h / 2;
				else if (vertical == Gravity.BOTTOM)
					y -= h;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE9E5DC);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this))
				return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)
				dragging = true;
			if (dragging) {
				double s = scale(zoom);
				moveTo(new GeoPoint(center.getLatitudeE6() + (int) ((event.getY() - lastY) / s),
						center.getLongitudeE6() - (int) ((event.getX() - lastX) / s)), zoom);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this))
						break;
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Places a child at a map point (MODE_MAP) or at view pixels (MODE_VIEW), offset by x and y
	 * and aligned by the Gravity bits of alignment.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			// This stub has only the map-point constructor, so mode becomes MODE_VIEW only if set
			// afterwards; the add-on also offers a (width, height, x, y, alignment) constructor
			// that selects MODE_VIEW.
			this.mode = MODE_MAP;
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
