// Part of the backend replacement, a stand-in for the app's real server (see HclifeServer).
package hclife.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A tiny JSON writer (maps, lists, everything else as a string) and a reader for the seed file. */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(o, b);
		return b.toString();
	}

	private static void write(Object o, StringBuilder b) {
		if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				str(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			String sep = "";
			for (Object v : (List<?>) o) {
				b.append(sep);
				write(v, b);
				sep = ",";
			}
			b.append(']');
		} else {
			str(o == null ? "" : String.valueOf(o), b);
		}
	}

	private static void str(String v, StringBuilder b) {
		b.append('"');
		for (char c : v.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c == '\n') {
				b.append("\\n");
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		b.append('"');
	}

	/** Objects become LinkedHashMaps, arrays ArrayLists, every scalar a String (null stays null). */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length()) {
			throw p.error();
		}
		return v;
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			do {
				ws();
				String k = string();
				ws();
				expect(':');
				m.put(k, value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != '}') {
				throw error();
			}
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			do {
				l.add(value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != ']') {
				throw error();
			}
			return l;
		}
		if (c == '"') {
			return string();
		}
		int start = i;
		while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
			i++;
		}
		String word = s.substring(start, i);
		return word.equals("null") ? null : word;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		char c;
		while ((c = s.charAt(i++)) != '"') {
			if (c == '\\') {
				c = s.charAt(i++);
				switch (c) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(c);
				}
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private void expect(char c) {
		if (s.charAt(i++) != c) {
			throw error();
		}
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + i);
	}
}
