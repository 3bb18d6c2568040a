// Stand-in for Titanium's JavaScript runtime: there is no JavaScript engine here, so a script handed
// to it is only logged.
package org.appcelerator.kroll;

import android.content.Context;
import android.util.Log;

public abstract class KrollRuntime
{
	private static final String TAG = "KrollRuntime";
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}

	public void runScript(String url)
	{
		Log.i(TAG, "run script " + url);
	}
}
