/*
 * Empty subclass of the Titanium root activity that adds no behaviour of its own.
 */
package com.telvono;

public final class TelvonoActivity
	extends org.appcelerator.titanium.TiRootActivity
{

}
