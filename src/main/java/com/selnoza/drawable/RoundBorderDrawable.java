/*
 * Draws a rounded rectangle filled with one color and outlined in another. The constructors chain
 * down to the four-argument one, which defaults to a 2-pixel border and a radius of 7. The shorter
 * forms read their colors from Theme, so Theme.setRecords must have run before they are used.
 * onDraw fills the shape, then draws it again with the stroke paint through a matrix that pulls
 * the outline inward. onBoundsChange resets the size tracking that onDraw grows.
 */
package com.selnoza.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import com.selnoza.configuration.Theme;

public class RoundBorderDrawable extends ShapeDrawable{

	private Paint fillPaint;
	private Paint strokePaint;
	/**
	 * Kept so onDraw can inset the outline by half its width.
	 */
	private int strokeWidth;
	private RoundRectShape innerShape;
	private int canvasMaxWidth;
	private int canvasMaxHeight;

	public RoundBorderDrawable() {
		this(Theme.contentBackground);
	}
	
	public RoundBorderDrawable(int fillColor) {
		this(fillColor,Theme.contentBorder);
	}
	
	
	public RoundBorderDrawable(int fillColor,int borderColor) {
		this(fillColor,borderColor,2,7);
	}
	
	public RoundBorderDrawable(int fillColor,int borderColor,int borderWidth,float borderRadius) {
		// The eight radii give the x and y radius of each of the four corners, all equal here;
		// null inset and inner radii make a solid shape.
		super(new RoundRectShape(new float[]{borderRadius,borderRadius,borderRadius,borderRadius,borderRadius,borderRadius,borderRadius,borderRadius} , null, null));
		// The stroke paint is copied from the fill paint, so both share its flags before style,
		// width and color change.
		fillPaint = new Paint(getPaint());
		fillPaint.setColor(fillColor);
		strokePaint = new Paint(fillPaint);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(borderWidth);
		strokePaint.setColor(borderColor);
		strokeWidth = borderWidth;
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Zeroing lets the next onDraw take the new clip size even when it is smaller than the old
		// one.
		canvasMaxWidth = 0;
		canvasMaxHeight = 0;
	}
	
	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// Between bounds changes the size only grows. The largest clip seen is kept, so a redraw
		// with a smaller clip still draws the full shape.
		if(canvasMaxWidth <=canvas.getClipBounds().right){
			canvasMaxWidth = canvas.getClipBounds().right;
		}
		if(canvasMaxHeight <=canvas.getClipBounds().bottom) {
			canvasMaxHeight = canvas.getClipBounds().bottom;
		}
		shape.resize(canvasMaxWidth, canvasMaxHeight);
		//fill round rect
		shape.draw(canvas, fillPaint);
		Matrix matrix=new Matrix();
		// A stroke is centered on its path, so the shape is scaled into a rect inset by half the
		// width on each side to keep the border inside. With width 2 the inset is 1 pixel; integer
		// division also gives width 3 an inset of 1.
		matrix.setRectToRect(new RectF(0, 0, canvasMaxWidth, canvasMaxHeight),
				new RectF(strokeWidth/2, strokeWidth/2, canvasMaxWidth - strokeWidth/2, canvasMaxHeight - strokeWidth/2),Matrix.ScaleToFit.FILL);
		canvas.concat(matrix);
		//stroke round rect
		shape.draw(canvas, strokePaint);
	}


}
