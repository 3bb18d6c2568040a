package com.telvono;

import static org.junit.Assert.assertNotNull;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the launched app, a script's dictionary and callback, and bounded waits.
 */
public final class Harness
{
	public static TelvonoActivity launch()
	{
		return Robolectric.buildActivity(TelvonoActivity.class).setup().get();
	}

	public static KrollDict dict(Object... keysAndValues)
	{
		KrollDict dict = new KrollDict();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return dict;
	}

	/** The first message logged under tag that contains part, waiting up to five seconds; else null. */
	public static String awaitLog(String tag, String part) throws InterruptedException
	{
		for (int i = 0; i < 100; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				if (item.msg.contains(part)) {
					return item.msg;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** A script's callback that keeps what it is called with. */
	public static final class Callback implements KrollFunction
	{
		private final LinkedBlockingQueue<HashMap> calls = new LinkedBlockingQueue<HashMap>();

		@Override
		public void callAsync(KrollObject krollObject, HashMap args)
		{
			calls.add(args);
		}

		public HashMap await() throws InterruptedException
		{
			HashMap args = calls.poll(10, TimeUnit.SECONDS);
			assertNotNull("callback not called", args);
			return args;
		}
	}
}
