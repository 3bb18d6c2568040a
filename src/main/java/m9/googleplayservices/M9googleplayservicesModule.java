/*
 * Exposes app-indexing and referrer lookups to Titanium scripts through Google Play Services.
 * onAppCreate stores the application statically, enableIndexing builds a GoogleApiClient from it,
 * and indexApiStart and indexApiEnd each turn a script dictionary into an Action through
 * createAction before reporting it. getReferrerSource is independent of the client and only reads
 * the extras of the intent it is given.
 */
package m9.googleplayservices;

import android.app.Application;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;

import com.google.android.gms.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.appcelerator.titanium.util.TiConvert;

/**
 * Google Play Services
 *
 * App indexing and referrer detection.
 */
@Kroll.module
public class M9googleplayservicesModule extends KrollModule {

    // Standard Debug variable
    private static final String TAG = "M9googleplayservicesModule";
    /**
     * Set by onAppCreate and used as the context for the client builder, so enableIndexing depends
     * on onAppCreate having run first.
     */
    private static Application mApp;

    /**
     * schema.org action type URLs that scripts can pass as the "action" value given to
     * createAction; nothing in this class reads them.
     */
    public static final String ACTION_TYPE_ADD    = "http://schema.org/AddAction";
    public static final String ACTION_TYPE_BOOKMARK    = "http://schema.org/BookmarkAction";
    public static final String ACTION_TYPE_LIKE    = "http://schema.org/LikeAction";
    public static final String ACTION_TYPE_LISTEN    = "http://schema.org/ListenAction";
    public static final String ACTION_TYPE_VIEW    = "http://schema.org/ViewAction";
    public static final String ACTION_TYPE_WANT    = "http://schema.org/WantAction";
    public static final String ACTION_TYPE_WATCH    = "http://schema.org/WatchAction";

    // Client used for Google Play Services indexing
    private GoogleApiClient mClient;


    /**
     * Called when Titanium loads; keeps a reference to the application.
     */
    public static void onAppCreate(TiApplication app) {
        Log.d(TAG, "inside onAppCreate");
        mApp = app;
        R.init();
    }

    /**
     * Must be called before indexApiStart and indexApiEnd, which do nothing while mClient is null.
     * Each call disconnects the previous client and builds a new one.
     */
    @Kroll.method
    public void enableIndexing() {
        if(mClient != null) {
            mClient.disconnect();
        }
        // You can add Google APIs by calling .addApi( API )
        mClient = new GoogleApiClient.Builder(mApp).addApi(AppIndex.API).build();

    }

    @Kroll.method
    public void indexApiStart(KrollDict action) {
        if(mClient != null) {
            // connect() returns before the connection is made, and start is issued straight after
            // it on the same client.
            mClient.connect();
            Action viewAction = createAction(action);
            AppIndex.AppIndexApi.start(mClient, viewAction);
        }
    }

    @Kroll.method
    public void indexApiEnd(KrollDict action) {
        // The dictionary should match the one given to indexApiStart, because createAction
        // rebuilds the Action from it here. The client is disconnected after end, so a new start
        // reconnects it.
        if(mClient != null) {
            Action viewAction = createAction(action);
            AppIndex.AppIndexApi.end(mClient, viewAction);
            mClient.disconnect();
        }
    }

    /**
     * Reads "action", "title" and "appUri" as required keys. "webUrl" is optional and is passed on
     * as null when the key is absent.
     */
    private Action createAction(KrollDict params) {
        String action = TiConvert.toString(params, "action");
        String title  = TiConvert.toString(params, "title");
        Uri appUri = Uri.parse(TiConvert.toString(params, "appUri"));
        Uri webUrl = null;

        if(params.containsKey( "webUrl" )) {
            webUrl = Uri.parse(TiConvert.toString(params, "webUrl"));
        }

        return Action.newAction(action, title, webUrl, appUri);
    }

    /**
     * Returns "web" for an http or https referrer, and "app" only for an android-app referrer
     * naming the Google search app package. Any other referrer, or none at all, gives null.
     */
    @Kroll.method
    public String getReferrerSource(IntentProxy intentProxy) {
        Intent intent = intentProxy.getIntent();
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);

        // Fall back to the referrer name set by the linking app
        if (referrer == null) {
            // EXTRA_REFERRER_NAME holds the referrer as a string, so it is parsed into a Uri to go
            // through the same scheme checks.
            String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (referrerName != null)
                try {
                    referrer = Uri.parse(referrerName);
                } catch (ParseException e) {
                    // Ignore
                }
        }

        if (referrer != null) {
            String scheme = referrer.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return "web";
            }
            if ("android-app".equals(scheme)) {
                String pack = "";
                try {
                    // A malformed android-app URI throws IllegalArgumentException, which leaves
                    // pack empty so the package comparison fails and null is returned.
                    AndroidAppUri referrerApp = AndroidAppUri.newAndroidAppUri(referrer);
                    pack = referrerApp.getPackageName();
                } catch (IllegalArgumentException e) {

                }
                if (pack.equals("com.google.android.googlequicksearchbox")) {
                    return "app";
                }
            }
        }
        // Anything else is unknown
        return null;
    }
}
