/*
 * Stand-in for the GraphView 3 chart library: how many labels each axis shows (0 picks a default).
 */
package com.jjoe64.graphview;

public class GraphViewStyle {

	int numVerticalLabels;
	int numHorizontalLabels;

	public void setNumVerticalLabels(int numVerticalLabels) {
		this.numVerticalLabels = numVerticalLabels;
	}

	public void setNumHorizontalLabels(int numHorizontalLabels) {
		this.numHorizontalLabels = numHorizontalLabels;
	}
}
