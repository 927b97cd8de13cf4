/*
 * Stand-in for the db4o embedded object database: the settings of one field of a stored class.
 */
package com.db4o.config;

public class ObjectField {

	/**
	 * The stand-in keeps its objects in memory and scans them for each query, so an index would
	 * change no result; the call is accepted and does nothing.
	 */
	public void indexed(boolean flag) {
	}
}
