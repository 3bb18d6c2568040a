/*
 * Android service that hands the script path services/clear.js to the inherited JavaScript service
 * base.
 */
package com.telvono;

public final class Services_clearService extends ti.modules.titanium.android.TiJSService
{

	public Services_clearService()
	{
		super("services/clear.js");
	}

}
