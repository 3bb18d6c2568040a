// Small replacement for Google Analytics (not served here): one instance per process that makes the trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;
	private final Logger logger = new Logger();
	boolean dryRun;

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Logger getLogger()
	{
		return logger;
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker(this, trackingId);
	}

	public void setDryRun(boolean dryRun)
	{
		this.dryRun = dryRun;
	}
}
