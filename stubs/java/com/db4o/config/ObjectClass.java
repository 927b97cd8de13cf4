/*
 * Stand-in for the db4o embedded object database: the settings of one stored class.
 */
package com.db4o.config;

public class ObjectClass {

	public ObjectField objectField(String fieldName) {
		return new ObjectField();
	}
}
