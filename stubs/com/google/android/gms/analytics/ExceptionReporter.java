// Small replacement for Google Analytics' uncaught-exception reporter: sends an exception hit through
// its tracker, then hands the throwable on to the handler that it wraps.
package com.google.android.gms.analytics;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ExceptionReporter implements UncaughtExceptionHandler
{
	private final Tracker tracker;
	private final UncaughtExceptionHandler wrapped;

	public ExceptionReporter(Tracker tracker, UncaughtExceptionHandler wrapped, Context context)
	{
		this.tracker = tracker;
		this.wrapped = wrapped;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "exception");
		hit.put("&exd", throwable + " (@" + thread.getName() + ")");
		hit.put("&exf", "1");
		tracker.send(hit);
		if (wrapped != null) {
			wrapped.uncaughtException(thread, throwable);
		}
	}
}
