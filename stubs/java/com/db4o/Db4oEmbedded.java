/*
 * Stand-in for the db4o embedded object database: the entry point that opens an object store on
 * a file. Written from this app's calls; see ObjectContainer for how the store behaves.
 */
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	/**
	 * Opens the store kept in the given file. A missing file gives an empty store; what the last
	 * commit wrote is read back otherwise. No lock is kept on the file.
	 */
	public static ObjectContainer openFile(EmbeddedConfiguration configuration, String databaseFileName) {
		return new ObjectContainer(databaseFileName);
	}
}
