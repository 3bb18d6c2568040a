// Stand-in for Google Play services' resource ids: nothing of the app reads them.
package com.google.android.gms;

public final class R
{
	public static void init()
	{
	}
}
