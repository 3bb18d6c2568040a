/*
 * Tests the module's app-indexing calls, read back from the AppIndex log tag, and its referrer
 * classification. Indexing does nothing until enableIndexing is called; after that, each start and
 * end logs the action's schema type, quoted title, app URI and web URL. getReferrerSource reads an
 * intent's referrer extras and answers web, app or null.
 */
package m9.googleplayservices;

import static com.telvono.Harness.dict;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.net.Uri;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class M9googleplayservicesModuleTest
{
	private final M9googleplayservicesModule module = new M9googleplayservicesModule();

	/**
	 * Messages are kept in logged order, so list indexes line up with the calls.
	 */
	private static List<String> indexed()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppIndex")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void indexingStartsAndEndsTheViewAction()
	{
		KrollDict home = dict("action", M9googleplayservicesModule.ACTION_TYPE_VIEW, "title", "Home",
			"appUri", "android-app://com.telvono/http/telvono.example/home", "webUrl", "http://telvono.example/home");
		module.indexApiStart(home);
		assertTrue(indexed().isEmpty());

		module.enableIndexing();
		module.indexApiStart(home);
		module.indexApiEnd(home);
		// A second end for the same action is logged as ignored rather than as another end.
		module.indexApiEnd(home);
		String action = "http://schema.org/ViewAction \"Home\" app android-app://com.telvono/http/telvono.example/home web http://telvono.example/home";
		assertEquals("start " + action, indexed().get(0));
		assertEquals("end " + action, indexed().get(1));
		assertTrue(indexed().get(2), indexed().get(2).startsWith("end ignored"));
	}

	@Test
	public void anActionWithoutWebUrlHasNone()
	{
		module.enableIndexing();
		module.indexApiStart(dict("action", M9googleplayservicesModule.ACTION_TYPE_WATCH, "title", "Clip", "appUri", "android-app://com.telvono/clip"));
		// A missing webUrl is written as the literal null.
		assertEquals("start http://schema.org/WatchAction \"Clip\" app android-app://com.telvono/clip web null", indexed().get(0));
	}

	/**
	 * The value goes in as a Uri or a String depending on its type; a null value adds no extra at
	 * all.
	 */
	private String referrer(String extra, Object value)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (value instanceof Uri) {
			intent.putExtra(extra, (Uri) value);
		} else if (value != null) {
			intent.putExtra(extra, (String) value);
		}
		return module.getReferrerSource(new IntentProxy(intent));
	}

	@Test
	public void referrerSourceTellsWebFromTheSearchApp()
	{
		assertEquals("web", referrer(Intent.EXTRA_REFERRER, Uri.parse("https://www.example.com/search")));
		assertEquals("app", referrer(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.google.android.googlequicksearchbox")));
	}

	@Test
	public void referrerSourceBranches()
	{
		assertEquals("web", referrer(Intent.EXTRA_REFERRER_NAME, "http://www.example.com/"));
		assertEquals("app", referrer(Intent.EXTRA_REFERRER_NAME, "android-app://com.google.android.googlequicksearchbox/https/www.google.com"));
		// An android-app referrer naming any other package, one with no package, another scheme,
		// or no referrer all give null.
		assertNull(referrer(Intent.EXTRA_REFERRER_NAME, "android-app://com.example.reader"));
		assertNull(referrer(Intent.EXTRA_REFERRER, Uri.parse("android-app:///no-package")));
		assertNull(referrer(Intent.EXTRA_REFERRER, Uri.parse("ftp://example.com/")));
		assertNull(referrer(Intent.EXTRA_REFERRER, null));

		Intent both = new Intent(Intent.ACTION_VIEW)
			.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.reader"))
			.putExtra(Intent.EXTRA_REFERRER_NAME, "https://www.example.com/");
		// With both extras present, the EXTRA_REFERRER Uri decides: the reader app gives null,
		// though the name extra alone would read as web.
		assertNull(module.getReferrerSource(new IntentProxy(both)));
	}
}
