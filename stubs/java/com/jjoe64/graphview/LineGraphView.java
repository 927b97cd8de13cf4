/*
 * Stand-in for the GraphView 3 chart library: a chart that joins each series' points with lines.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

/**
 * Draws each series as round-capped straight segments joining consecutive x,y pairs of the flat
 * point array.
 */
public class LineGraphView extends GraphView {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineGraphView(Context context, String title) {
		super(context, title);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] points, GraphViewSeriesStyle style) {
		linePaint.setColor(style.color);
		linePaint.setStrokeWidth(style.thickness);
		for (int i = 2; i + 1 < points.length; i += 2)
			canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], linePaint);
	}
}
