package com.solsatra.android.epl.lite.app;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns a chain of segments into a smooth curve through their end points (a Catmull-Rom spline
 * in the form y = f(x), so the curve never turns back in x).
 */
public class LineSmoother {

	/**
	 * Returns the curve through the segments' end points, x ascending. The points are whole
	 * numbers, so the curve is sampled at each whole x: every end point is kept as it is, and a
	 * segment that spans more than one x step gets the curve's points in between. For example
	 * (0,100), (2,120), (3,100) gives (0,100), (1,113), (2,120), (3,100).
	 */
	public static List<Point> getPoints(List<Line> lines) {
		List<Point> points = new ArrayList<Point>();
		for (Line line : lines) {
			if (points.isEmpty())
				points.add(line.getStart());
			points.add(line.getEnd());
		}
		Collections.sort(points, new Comparator<Point>() {
			@Override
			public int compare(Point a, Point b) {
				return a.x - b.x;
			}
		});

		List<Point> smoothed = new ArrayList<Point>();
		for (int i = 0; i < points.size(); i++) {
			Point p0 = points.get(i);
			smoothed.add(new Point(p0.x, p0.y));
			if (i == points.size() - 1)
				break;
			Point p1 = points.get(i + 1);
			int dx = p1.x - p0.x;
			if (dx < 2)
				continue;
			double m0 = slope(points, i);
			double m1 = slope(points, i + 1);
			for (int x = p0.x + 1; x < p1.x; x++) {
				// Cubic Hermite basis with Catmull-Rom slopes at both ends of the segment.
				double t = (double) (x - p0.x) / dx;
				double t2 = t * t;
				double t3 = t2 * t;
				double y = (2 * t3 - 3 * t2 + 1) * p0.y + (t3 - 2 * t2 + t) * dx * m0
						+ (-2 * t3 + 3 * t2) * p1.y + (t3 - t2) * dx * m1;
				smoothed.add(new Point(x, (int) Math.round(y)));
			}
		}
		return smoothed;
	}

	// The slope at point i: through its two neighbours, or along the one segment at either end.
	private static double slope(List<Point> points, int i) {
		Point before = points.get(Math.max(i - 1, 0));
		Point after = points.get(Math.min(i + 1, points.size() - 1));
		if (after.x == before.x)
			return 0;
		return (double) (after.y - before.y) / (after.x - before.x);
	}
}
