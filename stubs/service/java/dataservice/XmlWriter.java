/*
 * Stand-in for the app's data service (stubs/service): writes the app's own model objects as the
 * XML that the app's XmlParser reads.
 */
package dataservice;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each object is an element named after its class, each child after one of its declared fields
 * (static fields skipped, null fields left out). A list field holds one element per item, named
 * after the item's class; a model object field holds that object's fields. Numbers are plain text
 * with '.' decimals, dates ISO 8601, enums by constant name.
 */
final class XmlWriter {

	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	private XmlWriter() {
	}

	/**
	 * A list answer: the root is named ArrayOf followed by the item class, for example
	 * ArrayOfMatch.
	 */
	static String list(Class<?> itemClass, List<?> items) {
		StringBuilder sb = new StringBuilder(HEADER);
		String root = "ArrayOf" + itemClass.getSimpleName();
		sb.append('<').append(root).append('>');
		for (Object item : items)
			object(sb, item.getClass().getSimpleName(), item);
		sb.append("</").append(root).append('>');
		return sb.toString();
	}

	/**
	 * A single object answer, its root named after its class (BetStatistics).
	 */
	static String single(Object item) {
		StringBuilder sb = new StringBuilder(HEADER);
		object(sb, item.getClass().getSimpleName(), item);
		return sb.toString();
	}

	private static void object(StringBuilder sb, String name, Object item) {
		sb.append('<').append(name).append('>');
		for (Field field : item.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
				continue;
			field.setAccessible(true);
			Object value;
			try {
				value = field.get(item);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (value != null)
				value(sb, field.getName(), value);
		}
		sb.append("</").append(name).append('>');
	}

	private static void value(StringBuilder sb, String name, Object value) {
		if (value instanceof List) {
			sb.append('<').append(name).append('>');
			for (Object item : (List<?>) value)
				object(sb, item.getClass().getSimpleName(), item);
			sb.append("</").append(name).append('>');
			return;
		}
		String text;
		if (value instanceof String)
			text = escape((String) value);
		else if (value instanceof Date)
			text = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT).format((Date) value);
		else if (value instanceof Double)
			text = BigDecimal.valueOf((Double) value).toPlainString();
		else if (value instanceof Float)
			text = new BigDecimal(value.toString()).toPlainString();
		else if (value instanceof Number || value instanceof Boolean)
			text = value.toString();
		else if (value instanceof Enum)
			text = ((Enum<?>) value).name();
		else {
			// a nested model object, such as a match's MatchForm
			object(sb, name, value);
			return;
		}
		sb.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
