// Stand-in for the Titanium runtime's application class (Titanium SDK, not served by any registry).
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class TiApplication extends Application
{
	private static final String TAG = "TiApplication";
	private static TiApplication instance;

	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	Activity currentActivity;

	public static TiApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public Activity getCurrentActivity()
	{
		return currentActivity;
	}

	protected void postAppInfo()
	{
		Log.i(TAG, "app " + appInfo.getId() + " \"" + appInfo.getName() + "\" version " + appInfo.getVersion()
			+ ", deploy type " + appInfo.getDeployType());
	}

	protected void postOnCreate()
	{
		Log.i(TAG, "app created with stylesheet " + stylesheet.getClass().getName());
	}

	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}
}
