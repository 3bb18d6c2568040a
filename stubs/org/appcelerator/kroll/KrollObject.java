// Stand-in for Titanium's script-side object that a proxy is bound to.
package org.appcelerator.kroll;

public class KrollObject
{
}
