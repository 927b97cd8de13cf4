/*
 * Stand-in for the db4o embedded object database: the file format of the store. The stored
 * classes are not Serializable, so objects are written field by field through reflection.
 *
 * Layout (DataOutputStream, big-endian):
 *   UTF "objectstore 1"
 *   int classCount, then per class: UTF class name, int fieldCount, UTF "DeclaringClass.field" each
 *       (fieldCount is 0 for arrays and collections)
 *   int recordCount, then per record: int class index, and for an array its int length
 *   per record its body: a plain object gives one value per field of its class entry, a
 *       collection an int size and its elements, an array its elements
 *   int rootCount, then the record number of each stored object, in store order
 * A value is a tag byte and its data: N null, Z boolean, B byte, S short, C char, I int, J long,
 * F float, D double, T string (int length, UTF-8 bytes), d java.util.Date (long time), E enum
 * (UTF class, UTF constant), R record number. Every other object (plain objects of the app,
 * collections, arrays) is a record, written once however many references it has, so shared
 * references and cycles come back as they were. Instances are made with their no-argument
 * constructor, or without a constructor when they have none. Static, transient and synthetic
 * fields are not kept; a field that no longer exists in the class is skipped on reading.
 */
package com.db4o;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class StoreFile {

	private static final String MAGIC = "objectstore 1";
	private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

	/** The kept fields of a class and its superclasses, made accessible. */
	static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = FIELDS.get(type);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic())
						continue;
					f.setAccessible(true);
					fields.add(f);
				}
			}
			fields = Collections.unmodifiableList(fields);
			FIELDS.put(type, fields);
		}
		return fields;
	}

	/** Values are written in place rather than as records, and compared with equals. */
	static boolean isValue(Object v) {
		return v == null || v instanceof String || v instanceof Boolean || v instanceof Character
				|| v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long
				|| v instanceof Float || v instanceof Double || v instanceof Enum
				|| v.getClass() == Date.class;
	}

	static void write(File file, List<Object> roots) {
		IdentityHashMap<Object, Integer> ids = new IdentityHashMap<Object, Integer>();
		List<Object> records = new ArrayList<Object>();
		List<Object[]> parts = new ArrayList<Object[]>();
		ArrayDeque<Object> pending = new ArrayDeque<Object>(roots);
		while (!pending.isEmpty()) {
			Object o = pending.poll();
			if (isValue(o) || ids.containsKey(o))
				continue;
			Object[] content = contentOf(o);
			ids.put(o, records.size());
			records.add(o);
			parts.add(content);
			for (Object part : content) {
				if (part != null)
					pending.add(part);
			}
		}

		Map<Class<?>, Integer> classIds = new HashMap<Class<?>, Integer>();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Object o : records) {
			if (!classIds.containsKey(o.getClass())) {
				classIds.put(o.getClass(), classes.size());
				classes.add(o.getClass());
			}
		}

		File tmp = new File(file.getPath() + ".tmp");
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			try {
				out.writeUTF(MAGIC);
				out.writeInt(classes.size());
				for (Class<?> c : classes) {
					out.writeUTF(c.getName());
					List<Field> fields = isPlain(c) ? fieldsOf(c) : Collections.<Field>emptyList();
					out.writeInt(fields.size());
					for (Field f : fields)
						out.writeUTF(f.getDeclaringClass().getName() + "." + f.getName());
				}
				out.writeInt(records.size());
				for (int r = 0; r < records.size(); r++) {
					Class<?> c = records.get(r).getClass();
					out.writeInt(classIds.get(c));
					if (c.isArray())
						out.writeInt(parts.get(r).length);
				}
				for (int r = 0; r < records.size(); r++) {
					if (records.get(r) instanceof Collection)
						out.writeInt(parts.get(r).length);
					for (Object value : parts.get(r))
						writeValue(out, value, ids);
				}
				out.writeInt(roots.size());
				for (Object root : roots)
					out.writeInt(ids.get(root));
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file))
				throw new IOException("Cannot replace " + file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static List<Object> read(File file) {
		List<Object> roots = new ArrayList<Object>();
		if (!file.exists())
			return roots;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				if (!MAGIC.equals(in.readUTF()))
					throw new IOException(file + " is not a store file");
				Class<?>[] classes = new Class<?>[in.readInt()];
				Field[][] slots = new Field[classes.length][];
				for (int i = 0; i < classes.length; i++) {
					classes[i] = load(in.readUTF());
					slots[i] = new Field[in.readInt()];
					for (int j = 0; j < slots[i].length; j++) {
						String key = in.readUTF();
						for (Field f : fieldsOf(classes[i])) {
							if (key.equals(f.getDeclaringClass().getName() + "." + f.getName()))
								slots[i][j] = f;
						}
					}
				}
				int[] classOf = new int[in.readInt()];
				Object[] objs = new Object[classOf.length];
				for (int r = 0; r < objs.length; r++) {
					classOf[r] = in.readInt();
					Class<?> c = classes[classOf[r]];
					if (c.isArray())
						objs[r] = Array.newInstance(c.getComponentType(), in.readInt());
					else if (Collection.class.isAssignableFrom(c))
						objs[r] = newCollection(c);
					else
						objs[r] = allocate(c);
				}
				// Collections are filled last, so a set sees its elements with their fields set.
				List<Object[]> collections = new ArrayList<Object[]>();
				for (int r = 0; r < objs.length; r++) {
					Object o = objs[r];
					if (o.getClass().isArray()) {
						for (int i = 0; i < Array.getLength(o); i++)
							Array.set(o, i, readValue(in, objs));
					} else if (o instanceof Collection) {
						Object[] elements = new Object[in.readInt()];
						for (int i = 0; i < elements.length; i++)
							elements[i] = readValue(in, objs);
						collections.add(new Object[] { o, elements });
					} else {
						for (Field f : slots[classOf[r]]) {
							Object value = readValue(in, objs);
							if (f != null)
								setField(f, o, value);
						}
					}
				}
				for (Object[] entry : collections) {
					@SuppressWarnings("unchecked")
					Collection<Object> collection = (Collection<Object>) entry[0];
					for (Object element : (Object[]) entry[1])
						collection.add(element);
				}
				int rootCount = in.readInt();
				for (int i = 0; i < rootCount; i++)
					roots.add(objs[in.readInt()]);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return roots;
	}

	private static boolean isPlain(Class<?> c) {
		return !c.isArray() && !Collection.class.isAssignableFrom(c);
	}

	/** What a record holds: its field values, elements or array items. */
	private static Object[] contentOf(Object o) {
		Class<?> c = o.getClass();
		if (o instanceof Collection)
			return ((Collection<?>) o).toArray();
		if (c.isArray()) {
			Object[] items = new Object[Array.getLength(o)];
			for (int i = 0; i < items.length; i++)
				items[i] = Array.get(o, i);
			return items;
		}
		String name = c.getName();
		if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android."))
			throw new IllegalArgumentException("The store cannot keep a " + name);
		List<Field> fields = fieldsOf(c);
		Object[] values = new Object[fields.size()];
		try {
			for (int i = 0; i < values.length; i++)
				values[i] = fields.get(i).get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static void writeValue(DataOutputStream out, Object v, IdentityHashMap<Object, Integer> ids) throws IOException {
		if (v == null) {
			out.writeByte('N');
		} else if (v instanceof String) {
			byte[] bytes = ((String) v).getBytes(StandardCharsets.UTF_8);
			out.writeByte('T');
			out.writeInt(bytes.length);
			out.write(bytes);
		} else if (v instanceof Boolean) {
			out.writeByte('Z');
			out.writeBoolean((Boolean) v);
		} else if (v instanceof Character) {
			out.writeByte('C');
			out.writeChar((Character) v);
		} else if (v instanceof Byte) {
			out.writeByte('B');
			out.writeByte((Byte) v);
		} else if (v instanceof Short) {
			out.writeByte('S');
			out.writeShort((Short) v);
		} else if (v instanceof Integer) {
			out.writeByte('I');
			out.writeInt((Integer) v);
		} else if (v instanceof Long) {
			out.writeByte('J');
			out.writeLong((Long) v);
		} else if (v instanceof Float) {
			out.writeByte('F');
			out.writeFloat((Float) v);
		} else if (v instanceof Double) {
			out.writeByte('D');
			out.writeDouble((Double) v);
		} else if (v instanceof Enum) {
			out.writeByte('E');
			out.writeUTF(((Enum<?>) v).getDeclaringClass().getName());
			out.writeUTF(((Enum<?>) v).name());
		} else if (v.getClass() == Date.class) {
			out.writeByte('d');
			out.writeLong(((Date) v).getTime());
		} else {
			out.writeByte('R');
			out.writeInt(ids.get(v));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object readValue(DataInputStream in, Object[] objs) throws IOException {
		int tag = in.readByte();
		switch (tag) {
		case 'N': return null;
		case 'T':
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		case 'Z': return in.readBoolean();
		case 'C': return in.readChar();
		case 'B': return in.readByte();
		case 'S': return in.readShort();
		case 'I': return in.readInt();
		case 'J': return in.readLong();
		case 'F': return in.readFloat();
		case 'D': return in.readDouble();
		case 'E':
			Class enumType = load(in.readUTF());
			return Enum.valueOf(enumType, in.readUTF());
		case 'd': return new Date(in.readLong());
		case 'R': return objs[in.readInt()];
		default: throw new IOException("Bad value tag " + tag);
		}
	}

	/** A value that no longer fits the field (its type was changed) leaves the field as made. */
	private static void setField(Field f, Object o, Object value) {
		try {
			f.set(o, value);
		} catch (IllegalArgumentException e) {
			// skipped
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Class<?> load(String name) throws IOException {
		try {
			return Class.forName(name, false, StoreFile.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IOException("Stored class " + name + " is gone", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Collection<Object> newCollection(Class<?> c) {
		try {
			return (Collection<Object>) c.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return Set.class.isAssignableFrom(c) ? new LinkedHashSet<Object>() : new ArrayList<Object>();
		}
	}

	/** With the no-argument constructor, or without running any constructor if there is none. */
	private static Object allocate(Class<?> c) {
		try {
			Constructor<?> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (NoSuchMethodException e) {
			try {
				Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
				Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
				theUnsafe.setAccessible(true);
				return unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), c);
			} catch (ReflectiveOperationException e2) {
				throw new IllegalStateException("Cannot make a " + c.getName(), e2);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot make a " + c.getName(), e);
		}
	}
}
