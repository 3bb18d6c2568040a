// Stand-in for Titanium's base of native modules.
package org.appcelerator.kroll;

import android.util.Log;

public class KrollModule extends KrollProxy
{
	private static final String TAG = "KrollModule";

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		Log.i(TAG, "module " + info.name + " (" + info.id + ") version " + info.version);
	}
}
