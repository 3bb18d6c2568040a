// Small replacement for Google Analytics' tracker. The collection server can't be had here, so a hit
// is delivered by logging it, completed with the tracking id and the current screen name.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

import android.util.Log;

public class Tracker
{
	private static final String TAG = "GAv4";
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private volatile String screenName;
	boolean autoActivityTracking;

	Tracker(GoogleAnalytics analytics, String trackingId)
	{
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled)
	{
		autoActivityTracking = enabled;
	}

	public void setScreenName(String name)
	{
		screenName = name;
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new TreeMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		Log.i(TAG, (analytics.dryRun ? "dry run, not sent: " : "sent: ") + hit);
	}
}
