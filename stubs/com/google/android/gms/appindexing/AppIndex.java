// Small replacement for Google's App Indexing API. Google's service can't be had here, so an action
// that is started or ended through a client connected with this API is recorded in the log.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex
{
	private static final String TAG = "AppIndex";
	public static final AppIndex API = new AppIndex();

	private AppIndex()
	{
	}

	public static final class AppIndexApi
	{
		public static void start(GoogleApiClient client, Action action)
		{
			record("start", client, action);
		}

		public static void end(GoogleApiClient client, Action action)
		{
			record("end", client, action);
		}

		private static void record(String what, GoogleApiClient client, Action action)
		{
			if (!client.isConnected() || !client.hasApi(API)) {
				Log.w(TAG, what + " ignored: client not connected with AppIndex.API");
				return;
			}
			Log.i(TAG, what + " " + action.type + " \"" + action.title + "\" app " + action.appUri + " web " + action.webUrl);
		}
	}
}
