/*
 * parseJsonFinal parses the text once and toMap walks its keys, passing each value to toValue,
 * which recurses into objects and arrays. The result holds no org.json types, so callers cast
 * values to HashMap, ArrayList or String.
 */
package com.myapp.hclife.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json：对象转为HashMap，数组转为ArrayList，其余值一律转为String
 */
public class JsonUtil {

	public static HashMap<String, Object> parseJsonFinal(String json) throws JSONException {
		// Throws JSONException if the text is not a JSON object, for example a top-level array.
		return toMap(new JSONObject(json));
	}

	private static HashMap<String, Object> toMap(JSONObject obj) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(obj.get(key)));
		}
		return map;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// Leaf values go through toString: 12 becomes "12", true becomes "true", and JSON null
		// becomes the string "null".
		return value.toString();
	}
}
