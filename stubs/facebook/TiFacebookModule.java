// Stand-in for the Facebook sign-in module, which is not in this project: a sign-in or ad service is not rebuilt.
package facebook;

import android.util.Log;

import org.appcelerator.titanium.TiApplication;

public class TiFacebookModule
{
	public static void onAppCreate(TiApplication app)
	{
		Log.i("TiFacebookModule", "onAppCreate");
	}
}
