/*
 * Stand-in for the db4o embedded object database: the settings shared by all containers, here only
 * the per-class settings.
 */
package com.db4o.config;

public class CommonConfiguration {

	public ObjectClass objectClass(Object clazz) {
		return new ObjectClass();
	}
}
