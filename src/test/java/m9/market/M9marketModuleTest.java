/*
 * Exercises M9marketModule against Robolectric shadows of the package manager, wallpaper manager,
 * connectivity manager, content resolver and media scanner. setUp launches the app and resets the
 * module's app state with resetApps before each test. Helpers install fake signed packages, write
 * PNG pictures to the cache directory, set the active network and deliver package broadcasts to
 * the manifest's receiver. Callback-based calls are awaited through Harness.Callback, and the
 * stored installed-apps list is read back from the receiver's shared preferences.
 */
package m9.market;

import static com.telvono.Harness.dict;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telvono.Harness;

import org.appcelerator.kroll.KrollDict;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.json.JSONArray;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class M9marketModuleTest
{
	private final M9marketModule module = new M9marketModule();
	private Application app;
	private PackageManager pm;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		pm = app.getPackageManager();
		Harness.launch();
		M9marketModule.resetApps();
	}

	/** Installs a signed package, with a launcher activity when launcher is given. */
	private void install(String packageName, String launcher)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Version 7 and a fixed signature give getInstalledApps known values to assert, the
		// fingerprint among them.
		info.versionCode = 7;
		info.versionName = "7.0";
		info.signatures = new Signature[] { new Signature("0a0b0c0d") };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The label is the last dotted segment, so com.example.notes is labelled notes.
		info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
		shadowOf(pm).installPackage(info);
		shadowOf(pm).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
		if (launcher != null) {
			ComponentName component = new ComponentName(packageName, launcher);
			// Only packages given a launcher get an activity with a MAIN/LAUNCHER filter, which is
			// what isAppInstalled counts.
			shadowOf(pm).addActivityIfNotPresent(component);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm).addIntentFilterForActivity(component, filter);
		}
	}

	/**
	 * Returns a file URI to a solid green PNG of the given size in the cache directory, the form
	 * that setWallpaper and addToHomescreen take.
	 */
	private String picture(String name, int width, int height) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "file://" + file.getAbsolutePath();
	}

	private static Bitmap wallpaper()
	{
		return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	private void network(int type, int subtype)
	{
		// Makes a connected network of the given type and subtype the active one.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private List<String> packagesOf(HashMap result)
	{
		List<String> packages = new ArrayList<String>();
		// The apps entry is an Object[] of KrollDicts; only package names are kept, in order.
		for (Object entry : (Object[]) result.get("apps")) {
			packages.add((String) ((KrollDict) entry).get("packageName"));
		}
		return packages;
	}

	private String storedList()
	{
		// Returns the receiver's stored installed-apps JSON string, or null if none was written.
		return app.getSharedPreferences(UpdatePackageBroadcastReceiver.PACKAGE_LIST_FILE, Context.MODE_PRIVATE)
			.getString(UpdatePackageBroadcastReceiver.PACKAGE_LIST_KEY, null);
	}

	/** Delivers a package broadcast to the receiver that the manifest declares for it. */
	private void deliver(String action, String packageName)
	{
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		// The receiver is looked up from the manifest and the intent made explicit so it reaches
		// that receiver; idling the main looper runs onReceive before this returns.
		ActivityInfo receiver = pm.queryBroadcastReceivers(intent, 0).get(0).activityInfo;
		app.sendBroadcast(intent.setClassName(receiver.packageName, receiver.name));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The media provider's answer to whether a scan runs: the volume being scanned, or none. */
	public static class MediaScanner extends ContentProvider
	{
		/**
		 * Static because the provider instance is registered with the resolver while tests set
		 * this value directly; null means no scan is running.
		 */
		static String volume;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Always one row with one column, so a query sees either the volume name or null.
			MatrixCursor cursor = new MatrixCursor(new String[] { "volume" });
			cursor.addRow(new Object[] { volume });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void setRingtoneSetsTheDefaultForItsType() throws Exception
	{
		Harness.Callback callback = new Harness.Callback();
		String tone = "content://media/internal/audio/media/7", chime = "content://media/internal/audio/media/9";
		module.setRingtone(dict("uri", tone, "type", M9marketModule.T_RINGTONE, "callback", callback));
		assertEquals(true, callback.await().get("status"));
		module.setRingtone(dict("uri", chime, "type", M9marketModule.T_NOTIFICATION, "callback", callback));
		assertEquals(true, callback.await().get("status"));
		module.setRingtone(dict("uri", "content://media/internal/audio/media/11", "type", 4, "callback", callback));
		// Type 4 is not accepted: status is false and, as checked below, the alarm default stays
		// null.
		assertEquals(false, callback.await().get("status"));

		assertEquals(Uri.parse(tone), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		assertEquals(Uri.parse(chime), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
		// The raw system settings keys hold the same URI strings that RingtoneManager reports.
		assertEquals(tone, Settings.System.getString(app.getContentResolver(), "ringtone"));
		assertEquals(chime, Settings.System.getString(app.getContentResolver(), "notification_sound"));
		assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void scanMediaAsksForARescanOfMountedStorage()
	{
		// Registering the fake under the media authority lets the module's query see
		// MediaScanner.volume.
		ShadowContentResolver.registerProviderInternal("media", new MediaScanner());
		MediaScanner.volume = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		module.scanMedia();
		// With storage mounted and no scan running, no broadcast is sent; MediaScannerConnection
		// is asked to scan the external storage root instead.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertEquals(Collections.singleton(Environment.getExternalStorageDirectory().toString()), ShadowMediaScannerConnection.getSavedPaths());
	}

	@Test
	public void scanMediaDoesNothingWhileScanningOrUnmounted()
	{
		ShadowContentResolver.registerProviderInternal("media", new MediaScanner());
		MediaScanner.volume = "external";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A running scan on the external volume, then unmounted storage, each leave both
		// broadcasts and scan paths empty.
		module.scanMedia();
		MediaScanner.volume = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		module.scanMedia();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	@Test
	public void isApplicationInstalledFindsAnyInstalledPackage()
	{
		install("com.example.keyboard", null);
		assertTrue(module.isApplicationInstalled(dict("appId", "com.example.keyboard")));
		assertFalse(module.isApplicationInstalled(dict("appId", "com.example.missing")));
		// Any installed package counts here, with a launcher or without one; an empty id does not.
		assertFalse(module.isApplicationInstalled(dict("appId", "")));
	}

	@Test
	public void setWallpaperFitsALargePictureAndSetsASmallOneAsItIs() throws Exception
	{
		Harness.Callback callback = new Harness.Callback();
		module.setWallpaper(dict("file", picture("wide.png", 1600, 1000), "callback", callback));
		assertEquals(true, callback.await().get("success"));
		// 1600x1000 scaled to height 470 is 752 wide, and the expected 640x470 shows the width
		// cropped to 640.
		assertEquals(640, wallpaper().getWidth());
		assertEquals(470, wallpaper().getHeight());

		module.setWallpaper(dict("file", picture("small.png", 100, 80), "callback", callback));
		assertEquals(true, callback.await().get("success"));
		// A picture smaller than the target is set unscaled.
		assertEquals(100, wallpaper().getWidth());
		assertEquals(80, wallpaper().getHeight());

		module.setWallpaper(dict("file", "file:///nowhere/missing.png", "callback", callback));
		// A file that cannot be read reports success false.
		assertEquals(false, callback.await().get("success"));
	}

	@Test
	public void aPictureThatFitsAfterScalingIsNotCropped() throws Exception
	{
		Harness.Callback callback = new Harness.Callback();
		module.setWallpaper(dict("file", picture("square.png", 1000, 1000), "callback", callback));
		callback.await();
		// 1000x1000 scaled to height 470 is 470 wide, within the 640 width seen above, so nothing
		// is cut.
		assertEquals(470, wallpaper().getWidth());
		assertEquals(470, wallpaper().getHeight());
	}

	@Test
	@Config(qualifiers = "w640dp-h400dp-xlarge-land")
	public void anExtraLargeLandscapeScreenScalesToTheWidthAndCropsTheHeight() throws Exception
	{
		Harness.Callback callback = new Harness.Callback();
		module.setWallpaper(dict("file", picture("photo.png", 1400, 1000), "callback", callback));
		callback.await();
		// Here the picture is scaled to width instead: 1400x1000 at width 1280 is about 914 high,
		// which is cropped to 400.
		assertEquals(1280, wallpaper().getWidth());
		assertEquals(400, wallpaper().getHeight());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void screenSizeAndDensityAreTheDisplays()
	{
		KrollDict size = module.getScreenSize();
		// 360x640 dp at xhdpi's density 2 gives 720x1280 pixels.
		assertEquals(720, size.get("width"));
		assertEquals(1280, size.get("height"));
		assertEquals(2.0f, module.getLogicalDensityFactor(), 0f);
	}

	@Test
	public void installedAppsAreListedAndServedAgainFromTheStoredList() throws Exception
	{
		install("com.example.notes", "com.example.notes.Main");
		Harness.Callback callback = new Harness.Callback();
		module.getInstalledApps(dict("callback", callback));
		KrollDict notes = (KrollDict) ((Object[]) callback.await().get("apps"))[0];
		assertEquals("notes", notes.get("appName"));
		assertEquals("com.example.notes.Main", notes.get("className"));
		assertEquals("com.example.notes", notes.get("packageName"));
		assertEquals(7, notes.get("versionCode"));
		assertEquals("7.0", notes.get("versionName"));
		// The fingerprint is derived from the signature given in install.
		assertEquals("fc123461286600a20713dbda5546390c", notes.get("md5fingerprint"));
		// Icons are written under appicons in the cache directory, named by the launcher class.
		File icon = new File(app.getCacheDir(), "appicons/com.example.notes.Main.png");
		assertEquals("file://" + icon.getAbsolutePath(), notes.get("iconFile"));
		assertNotNull(BitmapFactory.decodeFile(icon.getPath()));

		install("com.example.radio", "com.example.radio.Player");
		module.getInstalledApps(dict("callback", callback));
		Object[] again = (Object[]) callback.await().get("apps");
		// The second call serves the list stored by the first, so radio, installed in between, is
		// absent.
		assertEquals(1, again.length);
		assertEquals(notes, again[0]);
	}

	@Test
	public void aPackageBroadcastEmptiesTheStoredListAndTheLauncherSet() throws Exception
	{
		install("com.example.notes", "com.example.notes.Main");
		Harness.Callback callback = new Harness.Callback();
		module.getInstalledApps(dict("callback", callback));
		callback.await();
		// This probe runs before radio exists, so the launcher set the module keeps lacks it.
		assertFalse(module.isAppInstalled("com.example.radio"));

		install("com.example.radio", "com.example.radio.Player");
		deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.radio");
		// A package broadcast leaves the stored list empty and resets the launcher set, so radio
		// is now found and both apps are listed fresh.
		assertEquals("", storedList());
		assertTrue(module.isAppInstalled("com.example.radio"));
		module.getInstalledApps(dict("callback", callback));
		assertEquals(Arrays.asList("com.example.notes", "com.example.radio"), packagesOf(callback.await()));

		deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.radio");
		assertEquals("", storedList());
	}

	@Test
	public void otherActionsAndAStoredListThatDoesNotParse() throws Exception
	{
		install("com.example.notes", "com.example.notes.Main");
		SharedPreferences prefs = app.getSharedPreferences(UpdatePackageBroadcastReceiver.PACKAGE_LIST_FILE, Context.MODE_PRIVATE);
		prefs.edit().putString(UpdatePackageBroadcastReceiver.PACKAGE_LIST_KEY, "[{broken").commit();
		// PACKAGE_CHANGED does not clear the store, so the broken text stays.
		new UpdatePackageBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_CHANGED));
		assertEquals("[{broken", storedList());

		Harness.Callback callback = new Harness.Callback();
		module.getInstalledApps(dict("callback", callback));
		// The unparseable stored list is ignored, and the apps are listed from the package
		// manager.
		assertEquals(Arrays.asList("com.example.notes"), packagesOf(callback.await()));
		// The store may be rewritten after the callback has fired, so this polls for up to five
		// seconds until the broken text is gone.
		for (int i = 0; i < 100 && storedList().startsWith("[{broken"); i++) {
			Thread.sleep(50);
		}
		assertEquals("com.example.notes", new JSONArray(storedList()).getJSONObject(0).getString("packageName"));
	}

	@Test
	public void addToHomescreenBroadcastsAShortcutToTheApp() throws Exception
	{
		module.addToHomescreen(dict("className", "com.example.notes.Main", "appName", "Notes",
			"packageName", "com.example.notes", "iconFile", picture("notes.png", 10, 10)));
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		// The shortcut goes out as the launcher's INSTALL_SHORTCUT broadcast for the given package
		// and class, with duplicate set true.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
		Intent shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), shortcut.getComponent());
		assertEquals("Notes", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertTrue(sent.getBooleanExtra("duplicate", false));
		// The icon is scaled from the 10x10 picture to the larger of the platform app icon size
		// and the launcher's large icon size.
		int size = Math.max((int) app.getResources().getDimension(android.R.dimen.app_icon_size),
			((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize());
		Bitmap icon = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		assertEquals(size, icon.getWidth());
		assertEquals(size, icon.getHeight());
	}

	@Test
	public void isAppInstalledCountsLauncherAppsAndKeepsItsSet()
	{
		install("com.example.notes", "com.example.notes.Main");
		install("com.example.keyboard", null);
		assertTrue(module.isAppInstalled("com.example.notes"));
		// A package without a launcher activity does not count.
		assertFalse(module.isAppInstalled("com.example.keyboard"));
		install("com.example.radio", "com.example.radio.Player");
		// The launcher set is built on the first call and kept, so radio, installed afterwards, is
		// not seen.
		assertFalse(module.isAppInstalled("com.example.radio"));
	}

	@Test
	public void connectionTypeTellsWifiMobileAndNone()
	{
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(M9marketModule.CONN_WIFI, module.getConnectionType());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(M9marketModule.CONN_MOBILE, module.getConnectionType());
		// No active network gives CONN_UNKNOWN.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(M9marketModule.CONN_UNKNOWN, module.getConnectionType());
	}

	@Test
	public void oldMobileSubtypesAreSlowAndTheRestMobile()
	{
		// EDGE, GPRS, 1xRTT, CDMA and IDEN count as slow mobile.
		for (int slow : new int[] { TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS,
				TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_IDEN }) {
			network(ConnectivityManager.TYPE_MOBILE, slow);
			assertEquals(M9marketModule.CONN_SLOW_MOBILE, module.getConnectionType());
		}
		for (int fast : new int[] { TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPAP,
				TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_NR }) {
			network(ConnectivityManager.TYPE_MOBILE, fast);
			assertEquals(M9marketModule.CONN_MOBILE, module.getConnectionType());
		}
		// A connected type other than wifi or mobile, such as ethernet, is unknown.
		network(ConnectivityManager.TYPE_ETHERNET, 0);
		assertEquals(M9marketModule.CONN_UNKNOWN, module.getConnectionType());
	}
}
