package com.solsatra.android.epl.lite.app;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the service's decrypted XML into the model classes by reflection. A list answer's root is
 * ArrayOf followed by the class's simple name and holds one element per object, named after its
 * class. An object's child elements are named after its private fields (in the class or a
 * superclass); unknown ones are skipped and missing ones keep their defaults. A List field holds
 * one element per item, named after the item class; a field of a model type holds that object's
 * fields. Numbers are plain text with '.', booleans "true"/"false", enums the constant name, and
 * dates yyyy-MM-dd'T'HH:mm:ss followed by "Z", an offset such as "+01:00", or nothing for local
 * time. A value that does not fit its field throws XmlPullParserException.
 */
public class XmlParser {

	public List<Match> parseMatch(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, Match.class);
	}

	public List<BestBets> parseBestOdds(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, BestBets.class);
	}

	public List<News> parseNews(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, News.class);
	}

	public List<MatchForm> parseMatchForm(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, MatchForm.class);
	}

	public List<Odds> parseOdds(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, Odds.class);
	}

	public List<TeamForm> parseTeamForm(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, TeamForm.class);
	}

	public List<Team> parseTeam(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, Team.class);
	}

	public List<TeamLeagueStanding> parseTeamLeagueStanding(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, TeamLeagueStanding.class);
	}

	public List<Round> parseRound(InputStream in) throws XmlPullParserException, IOException {
		return parseList(in, Round.class);
	}

	public BetStatistics parseBetStatistics(InputStream in) throws XmlPullParserException, IOException {
		return readObject(start(in, "BetStatistics"), BetStatistics.class);
	}

	private <T> List<T> parseList(InputStream in, Class<T> type) throws XmlPullParserException, IOException {
		return readList(start(in, "ArrayOf" + type.getSimpleName()), type);
	}

	// Leaves the parser on the root element, which must be named root.
	private XmlPullParser start(InputStream in, String root) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, root);
		return parser;
	}

	// Reads the children of the current element, each an object of the given type, up to its end tag.
	private <T> List<T> readList(XmlPullParser parser, Class<T> type) throws XmlPullParserException, IOException {
		List<T> list = new ArrayList<T>();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals(type.getSimpleName())) {
				list.add(readObject(parser, type));
			} else {
				skip(parser);
			}
		}
		return list;
	}

	// Reads the children of the current element into the fields of a new object, up to its end tag.
	private <T> T readObject(XmlPullParser parser, Class<T> type) throws XmlPullParserException, IOException {
		T object;
		try {
			object = type.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new XmlPullParserException("Cannot create " + type.getName(), parser, e);
		}
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			Field field = findField(type, parser.getName());
			if (field == null) {
				skip(parser);
				continue;
			}
			try {
				field.set(object, readValue(parser, field));
			} catch (IllegalAccessException | IllegalArgumentException | ParseException e) {
				throw new XmlPullParserException("Bad value for " + field.getName(), parser, e);
			}
		}
		return object;
	}

	private Object readValue(XmlPullParser parser, Field field) throws XmlPullParserException, IOException,
			ParseException {
		Class<?> type = field.getType();
		if (List.class.isAssignableFrom(type)) {
			Type item = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			return readList(parser, (Class<?>) item);
		}
		if (type.isPrimitive() || type.isEnum() || type.getName().startsWith("java.")) {
			return toValue(parser.nextText(), type);
		}
		return readObject(parser, type);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object toValue(String text, Class<?> type) throws ParseException {
		if (type == String.class) {
			return text;
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		} else if (type == Date.class) {
			// The offset is read by hand, since the pattern letter for it is missing before API 24.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			if (text.length() > 19) {
				format.setTimeZone(TimeZone.getTimeZone("GMT" + (text.endsWith("Z") ? "" : text.substring(19))));
			}
			return format.parse(text);
		} else if (type.isEnum()) {
			return Enum.valueOf((Class) type, text);
		}
		throw new IllegalArgumentException("No reader for " + type.getName());
	}

	private static Field findField(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// Look in the superclass.
			}
		}
		return null;
	}

	// Skips the current element with all it holds.
	private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		for (int depth = 1; depth > 0;) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}

}
