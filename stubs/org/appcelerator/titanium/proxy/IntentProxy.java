// Stand-in for Titanium's script-side wrapper of an android.content.Intent.
package org.appcelerator.titanium.proxy;

import android.content.Intent;

public class IntentProxy
{
	private final Intent intent;

	public IntentProxy(Intent intent)
	{
		this.intent = intent;
	}

	public Intent getIntent()
	{
		return intent;
	}
}
