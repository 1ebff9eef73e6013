// Stand-in for android-viewflow's org.taptwo.android.widget.CircleFlowIndicator.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selnoza.R;

/**
 * One circle per page of its ViewFlow: the current page's is filled, the others are outlined.
 */
public class CircleFlowIndicator extends View {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;
	private int current;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		fillPaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_fillColor, Color.WHITE));
		strokePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_strokeColor, Color.WHITE));
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		a.recycle();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
	}

	public void setColor(int fillColor, int strokeColor) {
		fillPaint.setColor(fillColor);
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		current = viewFlow.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	/**
	 * Called by the ViewFlow when its page or its page count changes.
	 */
	void onSwitched(View view, int position) {
		// The filled circle moves only when a page change is reported; android-viewflow's
		// CircleFlowIndicator also follows the pages while they scroll, through its onScrolled
		// callback.
		current = position;
		requestLayout();
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count() * 4 * radius);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float step = 4 * radius;
		float x = (getWidth() - (count - 1) * step) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += step)
			canvas.drawCircle(x, y, radius, i == current ? fillPaint : strokePaint);
	}
}
