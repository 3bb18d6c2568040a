// Stand-in for the Titanium runtime's legacy script context.
package org.appcelerator.titanium;

public class TiContext
{
}
