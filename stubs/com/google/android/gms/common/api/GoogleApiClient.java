// Small replacement for Google Play services' API client: knows its APIs and whether it is connected.
package com.google.android.gms.common.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;

public class GoogleApiClient
{
	private final Set<Object> apis;
	private boolean connected;

	private GoogleApiClient(Set<Object> apis)
	{
		this.apis = apis;
	}

	public void connect()
	{
		// This connects at once. In the library, connect() is asynchronous, and isConnected()
		// turns true only later.
		connected = true;
	}

	public void disconnect()
	{
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean hasApi(Object api)
	{
		return apis.contains(api);
	}

	public static class Builder
	{
		private final Set<Object> apis = new HashSet<Object>();

		public Builder(Context context)
		{
		}

		public Builder addApi(Object api)
		{
			apis.add(api);
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(apis);
		}
	}
}
