/*
 * Stand-in for the db4o embedded object database: the result of a query. A snapshot list of the
 * matching stored objects, which can also be walked once with hasNext()/next().
 */
package com.db4o;

import java.util.List;

public interface ObjectSet<Item> extends List<Item> {

	boolean hasNext();

	Item next();
}
