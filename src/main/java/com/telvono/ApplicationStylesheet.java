/*
 * Empty subclass of the Titanium stylesheet; TelvonoApplication assigns one as the application
 * stylesheet.
 */
package com.telvono;

public final class ApplicationStylesheet
	extends org.appcelerator.titanium.TiStylesheet
{

}
