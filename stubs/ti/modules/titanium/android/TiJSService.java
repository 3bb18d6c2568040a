// Stand-in for Titanium's service whose behaviour is a script: when Android starts it, the script's
// url is handed to the runtime.
package ti.modules.titanium.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.appcelerator.kroll.KrollRuntime;

public class TiJSService extends Service
{
	protected final String url;

	public TiJSService(String url)
	{
		this.url = url;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		KrollRuntime.getInstance().runScript(url);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
