/*
 * An image view that clips its drawing to a rounded rectangle the size of the view, then lets the
 * normal image drawing run inside that clip.
 */
package com.garrozo.round_trip.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片只画在圆角矩形内，圆角半径为控件短边的四分之一。
 */
public class RoundImageView extends ImageView {

	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 200×120 view gets a corner radius of 120 / 4 = 30.
		float radius = Math.min(getWidth(), getHeight()) / 4f;
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn on this canvas afterwards.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
