// Stand-in for Titanium's handle on a script function; the runtime hands one in as a callback.
package org.appcelerator.kroll;

import java.util.HashMap;

public interface KrollFunction
{
	void callAsync(KrollObject krollObject, HashMap args);
}
