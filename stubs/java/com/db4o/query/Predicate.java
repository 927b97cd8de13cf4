/*
 * Stand-in for the db4o embedded object database: a native query. Subclasses write
 * match(SomeClass); the store asks it about each stored object of SomeClass (and its subclasses).
 */
package com.db4o.query;

public abstract class Predicate<ExtentType> {

	public abstract boolean match(ExtentType candidate);
}
