/*
 * Checks app startup under Robolectric. The application must be TelvonoApplication, the runtime's
 * singleton, running on a V8 runtime, and it must log its app info and load each of six external
 * modules. The launch intent must resolve to TelvonoActivity, which becomes the current activity,
 * and the clear service must hand its script to the runtime.
 */
package com.telvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelvonoApplicationTest
{
	@Test
	public void startRegistersTheSixModulesAndPostsTheAppInfo() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof TelvonoApplication);
		assertSame(app, TiApplication.getInstance());
		assertTrue(KrollRuntime.getInstance() instanceof V8Runtime);
		// awaitLog polls the captured log for up to five seconds, so a line written after this
		// point still counts.
		assertNotNull(Harness.awaitLog("TiApplication", "app com.telvono \"TelvoNo\" version 1.1.1, deploy type production"));
		for (String id : new String[] { "facebook", "ti.styledlabel", "m9.googleplayservices", "m9.mopub", "m9.analytics", "m9.market" }) {
			// Each id must show both the runtime's external-module binding line and the module's
			// own version line.
			assertNotNull(id, Harness.awaitLog("V8Runtime", "external module " + id + " -> "));
			assertNotNull(id, Harness.awaitLog("KrollModule", "(" + id + ") version"));
		}
	}

	@Test
	public void theLauncherActivityLaunchesAndBecomesCurrent()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.telvono");
		assertEquals(TelvonoActivity.class.getName(), launch.getComponent().getClassName());
		TelvonoActivity activity = Robolectric.buildActivity(TelvonoActivity.class, launch).setup().get();
		assertSame(activity, TiApplication.getInstance().getCurrentActivity());
	}

	@Test
	public void clearServiceHandsItsScriptToTheRuntime() throws Exception
	{
		Robolectric.buildService(Services_clearService.class).create().startCommand(0, 1);
		assertNotNull(Harness.awaitLog("KrollRuntime", "run script services/clear.js"));
	}
}
