// Small replacement for Google's App Indexing app URI: reads the package of android-app://PACKAGE/... URIs.
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.text.TextUtils;

public final class AndroidAppUri
{
	private final String packageName;

	private AndroidAppUri(String packageName)
	{
		this.packageName = packageName;
	}

	public static AndroidAppUri newAndroidAppUri(Uri uri)
	{
		if (!"android-app".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
			throw new IllegalArgumentException("not an android-app://PACKAGE URI: " + uri);
		}
		return new AndroidAppUri(uri.getHost());
	}

	public String getPackageName()
	{
		return packageName;
	}
}
