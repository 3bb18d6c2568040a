// Small replacement for Google's App Indexing action: keeps its type, title and URLs.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action
{
	final String type, title;
	final Uri webUrl, appUri;

	private Action(String type, String title, Uri webUrl, Uri appUri)
	{
		this.type = type;
		this.title = title;
		this.webUrl = webUrl;
		this.appUri = appUri;
	}

	public static Action newAction(String type, String title, Uri webUrl, Uri appUri)
	{
		return new Action(type, title, webUrl, appUri);
	}
}
