/*
 * Stand-in for the GraphView 3 chart library: a View that draws a title, a grid with labels on
 * both axes and its series. The X range is the viewport (setViewPort) or else the range of the
 * data; the Y range is the manual bounds (setManualYAxisBounds) or else the range of the data.
 * Subclasses draw one series from its points in pixels.
 */
package com.jjoe64.graphview;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

/**
 * Unlike GraphView 3, whose GraphView is a LinearLayout holding separate label and content views,
 * this stub is one plain View that measures and draws everything itself in onDraw.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final String title;
	private final GraphViewStyle graphViewStyle = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private boolean manualYAxis;
	private double manualMaxY;
	private double manualMinY;
	private boolean viewPortSet;
	private double viewportStart;
	private double viewportSize;
	private CustomLabelFormatter customLabelFormatter;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setStrokeWidth(1);
	}

	public GraphViewStyle getGraphViewStyle() {
		return graphViewStyle;
	}

	public void addSeries(GraphViewSeries graphViewSeries) {
		series.add(graphViewSeries);
		invalidate();
	}

	public void setManualYAxisBounds(double max, double min) {
		manualYAxis = true;
		manualMaxY = max;
		manualMinY = min;
		invalidate();
	}

	/** Shows X from start to start + size. */
	public void setViewPort(double start, double size) {
		viewPortSet = true;
		viewportStart = start;
		viewportSize = size;
		invalidate();
	}

	public void setCustomLabelFormatter(CustomLabelFormatter customLabelFormatter) {
		this.customLabelFormatter = customLabelFormatter;
		invalidate();
	}

	/** Draws one series; points holds x0, y0, x1, y1, ... in pixels, in the data's order. */
	protected abstract void drawSeries(Canvas canvas, float[] points, GraphViewSeriesStyle style);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultHeight = (int) (200 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(defaultHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		if (viewPortSet) {
			minX = viewportStart;
			maxX = viewportStart + viewportSize;
		}
		if (manualYAxis) {
			minY = manualMinY;
			maxY = manualMaxY;
		}
		if (minX > maxX) {
			minX = 0;
			maxX = 1;
		}
		if (minY > maxY) {
			minY = 0;
			maxY = 1;
		}
		if (maxX == minX)
			maxX = minX + 1;
		if (maxY == minY)
			maxY = minY + 1;

		int numVertical = Math.max(2, graphViewStyle.numVerticalLabels == 0 ? 5 : graphViewStyle.numVerticalLabels);
		int numHorizontal = Math.max(2, graphViewStyle.numHorizontalLabels == 0 ? 5 : graphViewStyle.numHorizontalLabels);
		float textSize = textPaint.getTextSize();
		float gap = textSize / 2;

		String[] verticalLabels = new String[numVertical];
		float labelWidth = 0;
		for (int i = 0; i < numVertical; i++) {
			verticalLabels[i] = label(maxY - (maxY - minY) * i / (numVertical - 1), false);
			labelWidth = Math.max(labelWidth, textPaint.measureText(verticalLabels[i]));
		}
		float left = labelWidth + 2 * gap;
		float right = getWidth() - gap * 2;
		float top = title == null ? gap * 2 : textSize * 2;
		float bottom = getHeight() - textSize * 2;
		if (right <= left || bottom <= top)
			return;

		if (title != null) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, getWidth() / 2f, textSize * 1.2f, textPaint);
		}
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < numVertical; i++) {
			float y = top + (bottom - top) * i / (numVertical - 1);
			canvas.drawLine(left, y, right, y, gridPaint);
			canvas.drawText(verticalLabels[i], left - gap, y + textSize / 3, textPaint);
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < numHorizontal; i++) {
			float x = left + (right - left) * i / (numHorizontal - 1);
			canvas.drawLine(x, top, x, bottom, gridPaint);
			canvas.drawText(label(minX + (maxX - minX) * i / (numHorizontal - 1), true), x, bottom + textSize * 1.4f, textPaint);
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (GraphViewSeries s : series) {
			float[] points = new float[s.values.length * 2];
			for (int i = 0; i < s.values.length; i++) {
				points[2 * i] = (float) (left + (s.values[i].valueX - minX) / (maxX - minX) * (right - left));
				points[2 * i + 1] = (float) (bottom - (s.values[i].valueY - minY) / (maxY - minY) * (bottom - top));
			}
			// The library's drawSeries receives the data values together with the graph's size and
			// scale, and maps them to the screen itself; this stub hands subclasses points that
			// are already in pixels.
			drawSeries(canvas, points, s.style);
		}
		canvas.restore();
	}

	private String label(double value, boolean isValueX) {
		String text = customLabelFormatter == null ? null : customLabelFormatter.formatLabel(value, isValueX);
		if (text == null) {
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(1);
			text = format.format(value);
		}
		return text;
	}
}
