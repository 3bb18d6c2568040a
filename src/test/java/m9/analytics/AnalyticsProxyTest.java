/*
 * Drives AnalyticsProxy as a script would and checks each hit by polling the GAv4 log for its sent
 * line. Each test launches the app, configures the proxy through handleCreationDict, calls a send
 * method and matches the logged hit parameters. The default uncaught-exception handler is saved
 * before each test and restored after it, because a proxy can install its own; destroy runs in
 * tearDown.
 */
package m9.analytics;

import static com.telvono.Harness.awaitLog;
import static com.telvono.Harness.dict;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.telvono.Harness;

import org.appcelerator.kroll.KrollDict;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsProxyTest
{
	private final AnalyticsProxy proxy = new AnalyticsProxy();
	private UncaughtExceptionHandler handlerBefore;

	@Before
	public void setUp()
	{
		handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
		Harness.launch();
	}

	@After
	public void tearDown()
	{
		proxy.destroy();
		Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
	}

	private void start(Object... extra)
	{
		KrollDict options = dict("trackingId", "UA-1234-5", "dryRun", false);
		// Extra pairs are applied after the defaults, so they can override trackingId or dryRun as
		// well as add keys.
		options.putAll(dict(extra));
		proxy.handleCreationDict(options);
	}

	private static String hit(String part) throws InterruptedException
	{
		return awaitLog("GAv4", part);
	}

	@Test
	public void startMakesATrackerForTheFirstScreen() throws Exception
	{
		start("logLevel", "verbose", "autoActivityTracking", true);
		assertEquals(Logger.LogLevel.VERBOSE, GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLogger().getLogLevel());
		proxy.sendEvent(dict("category", "start", "action", "open"));
		String hit = hit("&ec=start");
		// Even without a screen view, the hit carries the launched activity's class name as its
		// screen and the configured tracking id.
		assertTrue(hit, hit.startsWith("sent: ") && hit.contains("&cd=com.telvono.TelvonoActivity") && hit.contains("&tid=UA-1234-5"));
	}

	@Test
	public void sendScreenViewSendsAScreenViewHit() throws Exception
	{
		start();
		proxy.sendScreenView("Settings");
		assertTrue(hit("&t=screenview").contains("&cd=Settings"));
	}

	@Test
	public void sendEventSendsAnEventHitWithAWholeValue() throws Exception
	{
		start();
		proxy.sendEvent(dict("category", "video", "action", "play", "label", "intro", "value", 3.9));
		// The value 3.9 arrives as &ev=3, so it is truncated, not rounded; the expected text lists
		// parameters in sorted key order.
		assertEquals("sent: {&cd=com.telvono.TelvonoActivity, &ea=play, &ec=video, &el=intro, &ev=3, &t=event, &tid=UA-1234-5}",
			hit("&ec=video"));
	}

	@Test
	public void sendEcommerceSendsTheTransactionAndItsItem() throws Exception
	{
		start();
		proxy.sendEcommerce(dict("transactionId", "T-7", "affiliation", "store", "revenue", 12.5, "tax", 1.5, "shipping", 2,
			"currencyCode", "EUR", "name", "Ringtone", "sku", "R-1", "price", 0.99, "quantity", 2.7, "category", "audio"));
		// One call yields two hits; in the transaction, shipping given as 2 is written as 2.0
		// beside the decimal revenue and tax.
		assertEquals("sent: {&cd=com.telvono.TelvonoActivity, &cu=EUR, &t=transaction, &ta=store, &ti=T-7, &tid=UA-1234-5, &tr=12.5, &ts=2.0, &tt=1.5}",
			hit("&t=transaction"));
		// The item hit shares the transaction id and currency, and its quantity 2.7 is truncated
		// to 2.
		assertEquals("sent: {&cd=com.telvono.TelvonoActivity, &cu=EUR, &ic=R-1, &in=Ringtone, &ip=0.99, &iq=2, &iv=audio, &t=item, &ti=T-7, &tid=UA-1234-5}",
			hit("&t=item"));
	}

	@Test
	public void sendTimingSendsATimingHitNamedByItsVariable() throws Exception
	{
		start();
		proxy.sendTiming(dict("category", "load", "value", 150.8, "name", "list", "label", "cold"));
		// The duration 150.8 is truncated to 150; name goes to &utv and label to &utl.
		assertTrue(hit("&t=timing").contains("&utc=load, &utl=cold, &utt=150, &utv=list"));
	}

	@Test
	public void destroyPutsTheHandlerBackAndStopsSending() throws Exception
	{
		List<Throwable> handedOn = new ArrayList<Throwable>();
		UncaughtExceptionHandler previous = (t, e) -> handedOn.add(e);
		Thread.setDefaultUncaughtExceptionHandler(previous);
		start("reportUncaughtExceptions", true);

		// The crash runs on its own thread named worker, so the default handler receives it; the
		// exception description ends with that thread name in parentheses.
		Thread crashing = new Thread(() -> { throw new IllegalStateException("boom"); }, "worker");
		crashing.start();
		crashing.join();
		assertNotNull(hit("&exd=java.lang.IllegalStateException: boom (@worker)"));
		// Besides sending the hit, the proxy's handler passes the exception on to the handler set
		// before start.
		assertEquals("boom", handedOn.get(0).getMessage());

		proxy.destroy();
		assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
		proxy.sendScreenView("After");
		assertNull(hit("&cd=After"));
	}

	@Test
	public void logLevelNamesMapToTheirLevelsAndAnyOtherToWarning()
	{
		Logger logger = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLogger();
		String[] names = { "error", "info", "verbose", "warning", "loud" };
		int[] levels = { Logger.LogLevel.ERROR, Logger.LogLevel.INFO, Logger.LogLevel.VERBOSE, Logger.LogLevel.WARNING, Logger.LogLevel.WARNING };
		for (int i = 0; i < names.length; i++) {
			// The logger belongs to the shared GoogleAnalytics singleton, so each fresh proxy
			// overwrites its level; an unknown name such as loud falls back to WARNING.
			new AnalyticsProxy().handleCreationDict(dict("trackingId", "UA-1", "logLevel", names[i]));
			assertEquals(names[i], levels[i], logger.getLogLevel());
		}
	}

	@Test
	public void requiredFieldsMissingSendNothing() throws Exception
	{
		// Without trackingId an error is logged and the later screen view sends nothing, which the
		// final loop confirms.
		proxy.handleCreationDict(dict("logLevel", "info"));
		proxy.sendScreenView("Nowhere");
		assertNotNull(awaitLog("M9analyticsModule", "'trackingId' is required"));

		start();
		proxy.sendEvent(dict("category", "video"));
		assertNotNull(awaitLog("M9analyticsModule", "'category' and 'action' are required"));
		proxy.sendTiming(dict("category", "load"));
		assertNotNull(awaitLog("M9analyticsModule", "'category' and 'value' are required"));
		// T-8 lacks shipping and sends nothing; T-9 has shipping but incomplete item fields, so
		// only its transaction hit goes out.
		proxy.sendEcommerce(dict("transactionId", "T-8", "affiliation", "store", "revenue", 1, "tax", 0));
		proxy.sendEcommerce(dict("transactionId", "T-9", "affiliation", "store", "revenue", 1, "tax", 0, "shipping", 0, "sku", "S"));
		assertNotNull(hit("&ti=T-9"));
		assertNull(hit("&t=item"));
		// Every GAv4 line logged in this test must be T-9's, which proves the earlier calls sent
		// no hit.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
			assertTrue(item.msg, item.msg.contains("&ti=T-9") && !item.msg.contains("Nowhere"));
		}
	}
}
