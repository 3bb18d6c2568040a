/*
 * Resets the installed-app caches of M9marketModule whenever a package is added or removed. It
 * overwrites the stored JSON list in the shared preferences file that getInstalledApps reads, and
 * clears the static launcher-package set through resetApps.
 */
package m9.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class UpdatePackageBroadcastReceiver extends BroadcastReceiver {
    public static final String PACKAGE_LIST_FILE = "PackageListFile";
    public static final String PACKAGE_LIST_KEY = "package_list";

    /**
     * @param context The Context in which the receiver is running. Global-To-Application.
     * @param intent The Intent being received.
     * @see android.content.BroadcastReceiver#onReceive(Context,Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String intent_action = intent.getAction();
        boolean isPackageAction = (intent_action.equals(Intent.ACTION_PACKAGE_ADDED) || intent_action.equals(Intent.ACTION_PACKAGE_REMOVED));
        if (isPackageAction) {
            SharedPreferences prefs = context.getSharedPreferences(UpdatePackageBroadcastReceiver.PACKAGE_LIST_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The file and key are the same ones getInstalledApps reads and writes, so the cached
            // list is replaced by an empty string.
            editor.putString(PACKAGE_LIST_KEY, "");
            editor.commit();
            M9marketModule.resetApps();
        }
    }
}
