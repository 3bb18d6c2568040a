// Stand-in for Titanium's base of every object that a script can use.
package org.appcelerator.kroll;

import android.app.Activity;

import org.appcelerator.titanium.TiApplication;

public class KrollProxy
{
	private final KrollObject krollObject = new KrollObject();
	protected KrollDict properties = new KrollDict();

	public void handleCreationDict(KrollDict dict)
	{
		properties.putAll(dict);
	}

	public Activity getActivity()
	{
		return TiApplication.getInstance().getCurrentActivity();
	}

	public KrollObject getKrollObject()
	{
		return krollObject;
	}
}
