/*
 * Gives Titanium scripts device services: ringtone and wallpaper setting, media rescans, screen
 * metrics, connection type, home-screen shortcuts, and lists and checks of installed apps. The
 * static mApp set by onAppCreate supplies the context that most methods need, so onAppCreate must
 * run before them. getInstalledApps and isAppInstalled keep caches of installed apps, in
 * SharedPreferences and in the static mApps set. UpdatePackageBroadcastReceiver resets both caches
 * when a package is added or removed. Slow work runs on new threads, and results go back to
 * scripts through KrollFunction callbacks.
 */
package m9.market;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollObject;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.util.TiConvert;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native Market Module
 *
 * Get apps, set ringtone, trigger media scanner, set wallpaper
 */
@Kroll.module
public class M9marketModule extends KrollModule {
    // Standard Debug variable
    private static final String TAG = "M9marketModule";
    /**
     * Static so that onAppCreate, which runs without a module instance, can hand the application
     * to every instance.
     */
    private static Application mApp;
    /**
     * Launcher package names, filled on the first isAppInstalled call and dropped by resetApps. It
     * is shared across instances because it is static.
     */
    private static Set<String> mApps;
    public static final String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * Get current Connection Type
     */
    @Kroll.constant public static final int CONN_WIFI = 1;
    /**
     * CONN_MOBILE and CONN_SLOW_MOBILE are chosen from the mobile subtype in getConnectionType.
     * CONN_UNKNOWN covers no connection and any non-wifi, non-mobile network.
     */
    @Kroll.constant public static final int CONN_MOBILE = 2;
    @Kroll.constant public static final int CONN_SLOW_MOBILE = 3;
    @Kroll.constant public static final int CONN_UNKNOWN = 4;

    /**
     * Ringtone Types
     */
    @Kroll.constant public static final int T_RINGTONE = RingtoneManager.TYPE_RINGTONE;
    /**
     * T_RINGTONE and T_NOTIFICATION are the only types setRingtone accepts.
     */
    @Kroll.constant public static final int T_NOTIFICATION = RingtoneManager.TYPE_NOTIFICATION;

    /**
     * @param app the running instance of the module's application.
     */
    public static void onAppCreate(TiApplication app) {
        Log.d(TAG, "inside onAppCreate");
        mApp = app;
    }

    @Kroll.method
    public void setRingtone(KrollDict params) {
        Uri ringtoneUri  = Uri.parse(TiConvert.toString( params, "uri" ));
        int ringtoneType = TiConvert.toInt(params, "type");

        KrollDict res = new KrollDict();

        // An empty key marks a type that is neither T_RINGTONE nor T_NOTIFICATION. For that type
        // nothing is written and status is false.
        String key = "";
        if(ringtoneType == T_RINGTONE) {
            key = "ringtone";
        }
        else if(ringtoneType == T_NOTIFICATION) {
            key = "notification_sound";
        }

        if(key.isEmpty()) {
            res.put( "status", false );
        } else {
            Context ctx = mApp.getBaseContext();
            // The URI is stored twice: through RingtoneManager, and as a raw string under the
            // matching Settings.System key.
            RingtoneManager.setActualDefaultRingtoneUri(ctx, ringtoneType, ringtoneUri);
            Settings.System.putString(ctx.getContentResolver(), key, ringtoneUri.toString());
            res.put( "status", true );
        }

        // The callback is invoked asynchronously with {status} on both paths.
        KrollFunction callback = (KrollFunction) params.get("callback");
        callback.callAsync(getKrollObject(), res);
    }

    /**
     * Asks for a rescan of the external storage root: through MediaScannerConnection from KitKat
     * on, where ACTION_MEDIA_MOUNTED is a protected broadcast, and by broadcasting it before. Does
     * nothing, and reports nothing, while a scan is running or storage is not mounted.
     */
    @Kroll.method
    public void scanMedia() {
        if(!isMediaScannerRunning()) {
            String externalStorageDirectory = Environment.getExternalStorageDirectory().toString();
            String externalStorageState = Environment.getExternalStorageState();
            if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                Context ctx = mApp.getBaseContext();
                if(ctx != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // scanFile is given only the storage root path, with no MIME types and no
                        // completion listener.
                        MediaScannerConnection.scanFile(ctx, new String[] { externalStorageDirectory }, null, null);
                    } else {
                        ctx.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + externalStorageDirectory)
                        ));
                    }
                }
            }
        }
    }

    /**
     * Reports a scan as running when the media scanner URI returns a first row whose "volume"
     * value is non-null. A null context or null cursor counts as not running. The cursor is closed
     * whenever it was returned.
     */
    private boolean isMediaScannerRunning() {
        boolean result = false;
        Context ctx = mApp.getBaseContext();
        if(ctx != null) {
            Cursor cursor = ctx.getContentResolver().query(
                    MediaStore.getMediaScannerUri(),
                    new String[] { "volume" },
                    null,
                    null,
                    null
            );
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("volume");
                    String volumeName = cursor.getString(columnIndex);
                    if(volumeName != null) {
                        result = true;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Check if an app is already installed
     */
    @Kroll.method
    public boolean isApplicationInstalled( KrollDict params )
    {
        // Unlike isAppInstalled, this asks the PackageManager about the exact package. Packages
        // without a launcher activity are therefore found too, and nothing is cached.
        PackageManager pm;
        boolean app_installed = false;
        Context ctx = mApp.getBaseContext();
        if(ctx != null) {
            String app = TiConvert.toString(params, "appId");

            // An empty appId skips the lookup and returns false.
            if(!app.isEmpty()) {
                pm = ctx.getPackageManager();
                try {
                    pm.getPackageInfo( app, PackageManager.GET_ACTIVITIES);
                    app_installed = true;
                }
                catch (PackageManager.NameNotFoundException e) {
                    app_installed = false;
                }
            }
        }

        return app_installed;
    }

    @Kroll.method
    public void setWallpaper(KrollDict params) {
        final String file = TiConvert.toString(params,"file");
        final KrollFunction callback = (KrollFunction) params.get("callback");
        // Decoding and setting a wallpaper can be slow, so the work runs on its own thread. Any
        // exception from it is reported as success false instead of being thrown to the script.
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isSuccess = true;
                try{
                    setWallpaper(file);
                }
                catch(Exception e) {
                    isSuccess = false;
                    e.printStackTrace();
                }

                KrollDict res = new KrollDict();
                res.put("success",isSuccess);
                callback.callAsync(getKrollObject(), res);
            }
        });
        t.start();
    }

    private void setWallpaper(String file) throws MalformedURLException, IOException {
        // Get ideal dimensions based on device specs
        WallpaperManager wpm = WallpaperManager.getInstance(getActivity());
        int min_width       = wpm.getDesiredMinimumWidth();
        int min_height      = wpm.getDesiredMinimumHeight();
        // If the manager gives no usable size, the screen size is used with its width doubled. For
        // a 720x1280 screen that gives a 1440x1280 target.
        if(min_width <= 0 || min_height <= 0) {
            KrollDict dimensions = getScreenSize();
            min_width = TiConvert.toInt(dimensions, "width")*2;
            min_height = TiConvert.toInt(dimensions, "height");
        }

        // Extracting the real path from: file:///storage/sdcard0/
        String filename = file.replace("file:///", "/");
        // To catch /storage/sdcard0 x /storage/emulated/0 on different Androids
        File sdCardFile = new File(filename);
        filename = sdCardFile.getAbsolutePath();

        // Determine source file dimensions
        BitmapFactory.Options bmp_dimensions = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight, without decoding pixels, so the size check
        // can run before a full decode.
        bmp_dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, bmp_dimensions);
        int source_height = bmp_dimensions.outHeight;
        int source_width = bmp_dimensions.outWidth;

        // If the source file is larger than the device requires, scale and crop/center
        if(source_width > min_width && source_height > min_height) {
            Bitmap bmp;
            boolean crop_horizontal = false;
            boolean crop_vertical = false;

            // Scale bitmap by adjusting HEIGHT first, and detecting if it needs to be cropped
            int scaled_height   = min_height;
            // Aspect-preserving width for the target height. Example: source 4000x2000, target
            // 1440x1280 gives 2000/2000… rather 4000/2000*1280 = 2560, which is wider than 1440,
            // so the image is cropped horizontally.
            int scaled_width    = (int) (source_width / (double) source_height * min_height);
            if(scaled_width > min_width)
                crop_horizontal = true;

            // Scale by adjusting WIDTH instead, if resulting image is still too small
            // AND the screen (based on ORIENTATION and size) requires us to scale by WIDTH instead
            if(scaled_width < min_width && shouldResizeByWidth()) {
                scaled_width    = min_width;
                scaled_height   = (int) (source_height / (double) source_width * min_width);
                crop_horizontal = false;
                if(scaled_height > min_height)
                    crop_vertical = true;
            }

            Bitmap original_bitmap = BitmapFactory.decodeFile(filename);
            Bitmap scaled = Bitmap.createScaledBitmap(original_bitmap, scaled_width, scaled_height, false);

            // If resulting image is larger than the expected dimensions, crop-center
            if(crop_horizontal || crop_vertical) {
                int final_width_margin = 0;
                int final_height_margin = 0;
                // The margin centres the crop. In the 2560 example it is (2560-1440)/2 = 560, so
                // columns 560 to 1999 are kept. At most one of the two crop flags is set, which is
                // why else-if is enough.
                if(crop_horizontal)
                    final_width_margin = (int) ((scaled_width - min_width) / 2.0);
                else if(crop_vertical)
                    final_height_margin = (int) ((scaled_height - min_height) / 2.0);

                // Crop Bitmap with the margins
                bmp = Bitmap.createBitmap(scaled, final_width_margin, final_height_margin, min_width, min_height);
                // The intermediate scaled bitmap is freed once the crop has been copied out of it.
                // When no crop is needed, the scaled bitmap is itself the one passed to setBitmap
                // and recycled after it.
                scaled.recycle();
            }
            else {
                bmp = scaled;
            }
            wpm.setBitmap(bmp);
            bmp.recycle();

        } else {
            // Regular processing
            // Process all scaling+saving on the WallPaperManager
            InputStream is = new URL(file).openStream();
            try {
                wpm.setStream(is);
            } finally {
                // The stream is closed in finally, so it is released even when setStream throws.
                // The exception still reaches the thread's catch.
                is.close();
            }
        }
    }

    /**
     * Define which axis should drive the resize operation
     * Only extra-large screens in landscape resize by WIDTH
     */
    private boolean shouldResizeByWidth() {
        boolean isLandscape, isLarge;

        // Only a landscape orientation combined with an XLARGE screen layout returns true. Every
        // other combination returns false.
        isLandscape = (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        isLarge     = ((getActivity().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);

        if(isLandscape && isLarge)
            return true;

        return false;
    }

    @Kroll.method
    public KrollDict getScreenSize() {
        // The DisplayMetrics values are a fallback. On newer APIs they are replaced by the full
        // physical size through reflection.
        WindowManager wm = (WindowManager) mApp.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width  = dm.widthPixels;
        int height = dm.heightPixels;

        // DisplayMetrics may leave out the navigation bar, prefer the real size where available
        int currapiVersion = Build.VERSION.SDK_INT;
        // getRealSize is used from API 17 and getRawWidth/getRawHeight from API 14 to 16. They are
        // called reflectively, and if a call throws, the DisplayMetrics values are kept.
        if (currapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width  = realSize.x;
                height = realSize.y;
            }
            catch (Exception ignored) {
            }
        } else if (currapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            try {
                width  = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            catch (Exception ignored) {
            }
        }

        KrollDict res = new KrollDict();
        res.put("width", width);
        res.put("height", height);

        return res;
    }

    /**
     * Returns the logical density factor of the default display
     */
    @Kroll.method
    public float getLogicalDensityFactor() {
        WindowManager wm = (WindowManager) mApp.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // density is the scale from dp to pixels, for example 2.0 when 1dp is 2px.
        return dm.density;
    }

    /**
     * Get installed apps in the device
     * Callbacks with a list of packages along with human readable names, versions, signatures and icons
     */
    @Kroll.method
    public void getInstalledApps(KrollDict params) {
        final KrollFunction callback = (KrollFunction) params.get("callback");

        // Loading icons and signatures for every launcher app is slow, so it runs on a new thread
        // and the result reaches the script only through the callback.
        Thread t = new Thread(new Runnable() {
            public void run() {
                handleGetInstalledApps(callback);
            }
        });
        t.start();
    }

    /**
     * The cache path is used when the stored text parses as a JSON array; otherwise the list is
     * rebuilt from the PackageManager and then stored. Either way the callback receives {apps:
     * KrollDict[]}.
     */
    private void handleGetInstalledApps(KrollFunction callback)
    {
        Context ctx = mApp.getBaseContext();
        KrollObject thisKrollObject = getKrollObject();

        SharedPreferences prefs = ctx.getSharedPreferences(UpdatePackageBroadcastReceiver.PACKAGE_LIST_FILE, Context.MODE_PRIVATE);
        String app_list = prefs.getString(UpdatePackageBroadcastReceiver.PACKAGE_LIST_KEY, "");
        JSONArray cached_list = null;

        try {
            cached_list = new JSONArray(app_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(cached_list != null) {
            KrollDict[] installed_apps = new KrollDict[cached_list.length()];
            for (int i = 0; i < cached_list.length(); i++) {
                try {
                    // An entry that fails to parse leaves its slot in installed_apps null, while
                    // the array length stays that of the cached list.
                    JSONObject tmp = new JSONObject(cached_list.get(i).toString());
                    if(tmp != null)
                        installed_apps[i] = new KrollDict(tmp);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            KrollDict params = new KrollDict();

            params.put("apps", installed_apps);
            callback.callAsync(thisKrollObject, params);
        }
        else {
            PackageManager pm = ctx.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> app_list_tmp = pm.queryIntentActivities(mainIntent, 0);
            List<HashMap<String, Object>> app_tmp_list = new ArrayList<HashMap<String, Object>>();

            // APP ICONS / Handle Icons File system based
            String path = ctx.getCacheDir() + "/" + "appicons";
            File f_dir = new File(path);
            if (f_dir.exists()) {
                if (f_dir.isDirectory()) {
                    String[] children = f_dir.list();
                    for (int i = 0; i < children.length; i++)
                        new File(f_dir, children[i]).delete();
                } else {
                    f_dir.delete();
                }
            }
            f_dir.mkdir();

            // One entry is produced per launcher activity, so a package with two launcher
            // activities appears twice, told apart by className.
            for (ResolveInfo app_info : app_list_tmp) {
                ActivityInfo info = app_info.activityInfo;
                String package_name = info.applicationInfo.packageName;
                KrollDict tmp = new KrollDict();
                tmp.put("appName",   app_info.loadLabel(pm).toString());
                String class_name = info.name;
                tmp.put("className", class_name);
                tmp.put("packageName", package_name);

                Drawable iconDraw = null;

                try {
                    PackageInfo pInfo = pm.getPackageInfo(info.applicationInfo.packageName, 0);
                    tmp.put("versionCode", pInfo.versionCode);
                    tmp.put("versionName", pInfo.versionName);

                    iconDraw = pm.getApplicationIcon(info.applicationInfo.packageName);

                    try {
                        // Get the signing certificate of the application.
                        PackageInfo packageInfo = pm.getPackageInfo(info.applicationInfo.packageName, PackageManager.GET_SIGNATURES);

                        // Only the first signing certificate is hashed.
                        Signature signature = packageInfo.signatures[0];

                        // Get the MD5 digest/fingerprint.
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        byte[] md5Digest = md.digest(signature.toByteArray());

                        // And convert the fingerprint as a hex string.
                        StringBuilder sb = new StringBuilder();

                        for (int i = 0; i < md5Digest.length; i++) {
                            // OR-ing 0x100 forces three hex digits, and substring(1,3) keeps the
                            // last two, giving a zero-padded byte. Example: 0x0A gives 0x10A,
                            // written "10a", which becomes "0a".
                            sb.append(Integer.toHexString((md5Digest[i] & 0xFF) | 0x100).substring(1, 3));
                        }

                        tmp.put( "md5fingerprint", sb.toString() );

                    } catch (NoSuchAlgorithmException e) {
                    }

                } catch (PackageManager.NameNotFoundException e1) {
                }

                if(iconDraw != null) {
                    Bitmap icon = drawableToBitMap(iconDraw);
                    // Icon files are named after the activity class name, so one rebuild writes
                    // one file per class name.
                    File f = new File(f_dir, class_name + ".png");
                    FileOutputStream fs = null;
                    String icon_filename = null;
                    try {
                        fs = new FileOutputStream(f);
                        icon.compress(Bitmap.CompressFormat.PNG, 100, fs);
                        fs.flush();
                        fs.close();
                        icon_filename = "file://" + f.getAbsolutePath();

                    } catch (Exception e) {
                        Log.e(TAG, "Cannot save the icon of " + class_name + ": " + e);
                        if (fs != null) {
                            try {
                                fs.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    // Only apps whose icon was saved are added to the result. A package whose
                    // lookup threw NameNotFoundException has no icon and is left out.
                    if (icon_filename != null) {
                        tmp.put("iconFile", icon_filename);
                        app_tmp_list.add(tmp);
                    }
                }
            }
            JSONArray cached_apps = new JSONArray();
            KrollDict[] installed_apps = new KrollDict[app_tmp_list.size()];
            int i = 0;
            for (HashMap<String, Object> final_app : app_tmp_list) {
                cached_apps.put(new JSONObject(final_app));
                installed_apps[i++] = new KrollDict(final_app);
            }
            KrollDict params = new KrollDict();

            // The callback is queued before the cache is committed, so the script can receive the
            // list before it is stored.
            params.put("apps", installed_apps);
            callback.callAsync(thisKrollObject, params);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(UpdatePackageBroadcastReceiver.PACKAGE_LIST_KEY, cached_apps.toString());
            // commit writes synchronously, which is acceptable here because this runs on the
            // worker thread.
            editor.commit();
        }
    }

    /**
     * A BitmapDrawable gives up its own bitmap without copying. Any other drawable is drawn onto a
     * new ARGB_8888 bitmap at its intrinsic size. A side below 1 (drawables with no intrinsic size
     * report -1) is replaced by getAppIconSize.
     */
    private Bitmap drawableToBitMap(Drawable icon) {

        Bitmap icon_bitmap;
        if(icon instanceof  BitmapDrawable) {
            icon_bitmap = ((BitmapDrawable)icon).getBitmap();
        } else {
            int icon_height = icon.getIntrinsicHeight();
            int icon_width = icon.getIntrinsicWidth();
            int default_size = getAppIconSize();

            if (icon_height < 1) icon_height = default_size;
            if (icon_width < 1) icon_width = default_size;

            icon_bitmap = Bitmap.createBitmap(icon_width, icon_height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(icon_bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }
        return icon_bitmap;
    }

    /**
     * Returns the larger of the system app_icon_size dimension and, from Honeycomb on, the
     * launcher's large icon size. Example: 48 against 72 gives 72.
     */
    private int getAppIconSize() {
        Context ctx = mApp.getBaseContext();
        int default_size = (int) ctx.getResources().getDimension(android.R.dimen.app_icon_size);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            int tmp_size = activityManager.getLauncherLargeIconSize();
            default_size = tmp_size > default_size ? tmp_size : default_size;
        }
        return default_size;
    }

    /**
     * Add shortcut to the HOME screen
     */
    @Kroll.method
    public void addToHomescreen(KrollDict params) {
        String className    = TiConvert.toString( params, "className" );
        String appName      = TiConvert.toString( params, "appName" );
        String packageName  = TiConvert.toString( params, "packageName" );
        String iconFile = TiConvert.toString( params, "iconFile" );
        String filename = iconFile.replace("file:///", "/");
        // To catch /storage/sdcard0 x /storage/emulated/0 on different Androids
        File sdCardFile = new File(filename);
        filename = sdCardFile.getAbsolutePath();

        Log.e(TAG, "filePath:"+filename);

        Intent shortcutIntent = new Intent();
        // The shortcut launches the given activity directly, so className and packageName must
        // name an existing exported launcher activity.
        shortcutIntent.setComponent(new ComponentName(packageName, className));
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Start in a new task and clear activities on top of the target
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);

        int icon_size = getAppIconSize();
        // Scaling with filtering gives the icon the same edge length that getInstalledApps uses
        // for non-bitmap icons.
        Bitmap finalIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeFile(filename),
            icon_size,
            icon_size,
            true
        );

        Log.e(TAG, "after filePath:" + filename);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, finalIcon);
        addIntent.putExtra("duplicate", true);
        // The broadcast uses the launcher's INSTALL_SHORTCUT action. The "duplicate" extra asks
        // the launcher to add the shortcut even if one with the same name exists.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        mApp.getBaseContext().sendBroadcast(addIntent);
    }

    /**
     * Check is an application is installed
     * - Input: Android Package ID
     * - The list of launcher packages is cached until resetApps() is called
     */
    @Kroll.method
    public boolean isAppInstalled(String package_name) {
        // Only packages with a launcher activity are counted, so other installed packages return
        // false. Once the set is built, later calls only read it until resetApps clears it.
        Context ctx 		= mApp.getBaseContext();

        if (mApps == null) {
            mApps = new HashSet<String>();
            PackageManager pm = ctx.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> app_list = pm.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo app_info : app_list) {
                ActivityInfo info = app_info.activityInfo;
                String pname = info.applicationInfo.packageName;
                mApps.add(pname);
            }
        }

        return mApps.contains(package_name);
    }

    /**
     * Called by UpdatePackageBroadcastReceiver. It can also be called from Java without a module
     * instance because it is static.
     */
    public static void resetApps() {
        mApps = null;
    }

    /**
     * Returns Connection info
     */
    @Kroll.method
    public int getConnectionType() {
        // A null active network, or one that is not connected, gives CONN_UNKNOWN.
        ConnectivityManager conn_mgr = (ConnectivityManager) getActivity().getSystemService( Context.CONNECTIVITY_SERVICE);

        NetworkInfo net_info = conn_mgr.getActiveNetworkInfo();

        if (net_info != null && net_info.isConnected()) {
            int net_type    =   net_info.getType();
            int net_subtype =   net_info.getSubtype();

            if (net_type == ConnectivityManager.TYPE_WIFI) {
                return CONN_WIFI;

            } else if (net_type == ConnectivityManager.TYPE_MOBILE) {
                // Map the mobile network subtype to a slow or regular mobile connection
                switch (net_subtype) {

                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return CONN_SLOW_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return CONN_SLOW_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return CONN_SLOW_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return CONN_SLOW_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return CONN_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return CONN_SLOW_MOBILE;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return CONN_MOBILE;
                    default:
                        return CONN_MOBILE;
                }
            }
        } else {
            return CONN_UNKNOWN;
        }
        // Reached for a connected network that is neither wifi nor mobile.
        return CONN_UNKNOWN;
    }
}
