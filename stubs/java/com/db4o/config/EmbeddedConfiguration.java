/*
 * Stand-in for the db4o embedded object database: the configuration handed to openFile.
 */
package com.db4o.config;

public class EmbeddedConfiguration {

	private final CommonConfiguration common = new CommonConfiguration();

	public CommonConfiguration common() {
		return common;
	}
}
