// Stand-in for Titanium's dictionary of script values.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.appcelerator.titanium.util.TiConvert;
import org.json.JSONException;
import org.json.JSONObject;

public class KrollDict extends HashMap<String, Object>
{
	public KrollDict()
	{
	}

	public KrollDict(Map<? extends String, ? extends Object> map)
	{
		super(map);
	}

	public KrollDict(JSONObject object) throws JSONException
	{
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			put(key, object.isNull(key) ? null : object.get(key));
		}
	}

	public String getString(String key)
	{
		return TiConvert.toString(this, key);
	}

	public boolean getBoolean(String key)
	{
		Object value = get(key);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	public Double getDouble(String key)
	{
		Object value = get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(String.valueOf(value));
	}
}
