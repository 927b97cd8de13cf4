/*
 * Stand-in for the GraphView 3 chart library: gives the text of an axis label. Returning null
 * keeps the chart's own number text.
 */
package com.jjoe64.graphview;

public interface CustomLabelFormatter {

	String formatLabel(double value, boolean isValueX);
}
