package com.solsatra.android.epl.lite.app;

import android.graphics.Point;

/**
 * A straight segment from one chart point to the next.
 */
public class Line {
	private final Point start;
	private final Point end;

	public Line(Point start, Point end) {
		this.start = start;
		this.end = end;
	}

	public Point getStart() {
		return start;
	}

	public Point getEnd() {
		return end;
	}
}
