package m9.analytics;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

/**
 * Google Analytics
 *
 * Scripts create an AnalyticsProxy from this module.
 */
@Kroll.module
public class M9analyticsModule extends KrollModule {

    // Standard Debug variable
    private static final String TAG = "M9analyticsModule";

    public static void onAppCreate(TiApplication app) {
        Log.d(TAG, "inside onAppCreate");
    }
}
