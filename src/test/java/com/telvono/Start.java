/*
 * Boots the app under Robolectric the way a launcher would. It reads the launch intent's activity
 * class from the package manager and builds that activity, then starts the clear service and
 * prints every captured log line as tag and message. It asserts nothing and serves to inspect
 * startup output.
 */
package com.telvono;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android does, and prints what came up:
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(activity, launch).setup();

		Intent service = new Intent(app, Services_clearService.class);
		app.startService(service);
		// Robolectric's startService does not run the service, so it is also built here and driven
		// through onCreate and onStartCommand with start id 1.
		Robolectric.buildService(Services_clearService.class, service).create().startCommand(0, 1);

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
	}
}
