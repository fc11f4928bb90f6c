package com.fenteria.lib.chat.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Helpers for reading values out of org.json objects.
 */
public class JsonUtils {

	/**
	 * optString gives "" for a missing key and "null" for a JSON null; both read back as null.
	 */
	public static String ConvertNull(String value) {
		if (value == null || value.length() == 0 || "null".equals(value)) {
			return null;
		}
		return value;
	}

	public static List<String> toStringList(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		List<String> list = new ArrayList<String>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.optString(i));
		}
		return list;
	}
}
