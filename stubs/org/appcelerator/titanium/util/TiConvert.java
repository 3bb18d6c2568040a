// Stand-in for Titanium's conversions of script values.
package org.appcelerator.titanium.util;

import java.util.Map;

public class TiConvert
{
	public static String toString(Map<String, Object> map, String key)
	{
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	public static int toInt(Map<String, Object> map, String key)
	{
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return Integer.parseInt(String.valueOf(value));
	}
}
