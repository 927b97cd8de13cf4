/*
 * Stand-in for the db4o embedded object database: the object store opened on one file. Objects
 * live in memory and keep their identity: a query gives back the very instances that were stored,
 * store() of a known instance updates it and of a new one inserts it. Objects reachable from a
 * stored object belong to it and are not queried on their own. commit() writes every stored object
 * to the file (see StoreFile); store and delete without a commit are lost when the file is opened
 * again. Several threads may use one container at once.
 */
package com.db4o;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import com.db4o.query.Predicate;

public class ObjectContainer {

	private final File file;
	/** Stored objects in the order they were first stored. */
	private final List<Object> objects;
	private final Set<Object> known = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	ObjectContainer(String databaseFileName) {
		file = new File(databaseFileName);
		objects = StoreFile.read(file);
		known.addAll(objects);
	}

	public synchronized void store(Object obj) {
		if (known.add(obj))
			objects.add(obj);
	}

	public synchronized void delete(Object obj) {
		if (known.remove(obj)) {
			for (int i = 0; i < objects.size(); i++) {
				if (objects.get(i) == obj) {
					objects.remove(i);
					break;
				}
			}
		}
	}

	public synchronized void commit() {
		StoreFile.write(file, objects);
	}

	/**
	 * Given a Class, all stored objects of that class. Given an object, the stored objects of its
	 * class whose fields equal each field of the example that is not at its default (null, 0,
	 * 0.0, false, ""). A nested object in the example is compared the same way; a collection or
	 * array in the example matches when each of its elements matches some element of the stored
	 * one.
	 */
	public <T> ObjectSet<T> queryByExample(Object example) {
		if (example instanceof Class)
			return select((Class<?>) example, null, null);
		return select(example.getClass(), example, null);
	}

	/**
	 * The stored objects of the class that the predicate's match method takes, for which match
	 * is true. A match that throws counts as false.
	 */
	public <T> ObjectSet<T> query(Predicate<T> predicate) {
		return select(extentOf(predicate), null, predicate);
	}

	@SuppressWarnings("unchecked")
	private <T> ObjectSet<T> select(Class<?> extent, Object example, Predicate<T> predicate) {
		Object[] snapshot;
		synchronized (this) {
			snapshot = objects.toArray();
		}
		Result<T> result = new Result<T>();
		for (Object candidate : snapshot) {
			if (!extent.isInstance(candidate))
				continue;
			if (example != null && !matches(example, candidate, new IdentityHashMap<Object, Object>()))
				continue;
			if (predicate != null) {
				try {
					if (!predicate.match((T) candidate))
						continue;
				} catch (RuntimeException e) {
					continue;
				}
			}
			result.add((T) candidate);
		}
		return result;
	}

	private static Class<?> extentOf(Predicate<?> predicate) {
		for (Class<?> c = predicate.getClass(); c != Predicate.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals("match") && m.getParameterTypes().length == 1 && !m.isBridge())
					return m.getParameterTypes()[0];
			}
		}
		return Object.class;
	}

	private static boolean matches(Object example, Object candidate, IdentityHashMap<Object, Object> visited) {
		if (StoreFile.isValue(example))
			return example.equals(candidate);
		if (candidate == null)
			return false;
		if (example instanceof Collection || example.getClass().isArray()) {
			List<Object> wanted = elements(example);
			List<Object> present = elements(candidate);
			if (wanted == null || present == null)
				return false;
			for (Object w : wanted) {
				if (isDefault(w))
					continue;
				boolean found = false;
				for (Object p : present) {
					if (matches(w, p, visited)) {
						found = true;
						break;
					}
				}
				if (!found)
					return false;
			}
			return true;
		}
		if (!example.getClass().isInstance(candidate))
			return false;
		// An example that refers back to itself is taken as matched where the loop closes.
		if (visited.get(example) == candidate)
			return true;
		Object outer = visited.put(example, candidate);
		try {
			for (Field f : StoreFile.fieldsOf(example.getClass())) {
				Object value = f.get(example);
				if (!isDefault(value) && !matches(value, f.get(candidate), visited))
					return false;
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			if (outer == null)
				visited.remove(example);
			else
				visited.put(example, outer);
		}
		return true;
	}

	private static List<Object> elements(Object o) {
		if (o instanceof Collection)
			return new ArrayList<Object>((Collection<?>) o);
		if (!o.getClass().isArray())
			return null;
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < Array.getLength(o); i++)
			list.add(Array.get(o, i));
		return list;
	}

	private static boolean isDefault(Object v) {
		return v == null || "".equals(v) || Boolean.FALSE.equals(v)
				|| (v instanceof Number && ((Number) v).doubleValue() == 0)
				|| (v instanceof Character && (Character) v == 0);
	}

	/** A query result: a snapshot list with a cursor for hasNext()/next(). */
	private static class Result<T> extends ArrayList<T> implements ObjectSet<T> {
		private int cursor;

		public boolean hasNext() {
			return cursor < size();
		}

		public T next() {
			if (!hasNext())
				throw new NoSuchElementException();
			return get(cursor++);
		}
	}
}
