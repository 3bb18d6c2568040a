// Stand-in for the MoPub ad module, which is not in this project: a sign-in or ad service is not rebuilt.
package m9.mopub;

import android.util.Log;

import org.appcelerator.titanium.TiApplication;

public class M9mopubModule
{
	public static void onAppCreate(TiApplication app)
	{
		Log.i("M9mopubModule", "onAppCreate");
	}
}
