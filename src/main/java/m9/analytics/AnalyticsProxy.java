/*
 * Exposes a Google Analytics tracker to JavaScript as a creatable proxy of the analytics module.
 * handleCreationDict builds the tracker from the creation options. The send methods then use that
 * shared tracker field and do nothing while it is null, that is, before a successful creation or
 * after destroy. Screen views, events, timings and item hits each go out on a fresh thread, while
 * the transaction hit in sendEcommerce is sent on the calling thread. destroy restores any
 * uncaught-exception handler that creation replaced and drops the tracker.
 */
package m9.analytics;

import java.lang.Thread.UncaughtExceptionHandler;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;

@Kroll.proxy(creatableInModule=M9analyticsModule.class)
public class AnalyticsProxy extends KrollProxy {
	
	private static final String TAG = "M9analyticsModule";
	
	private GoogleAnalytics analytics;
	private Tracker tracker;
	/**
	 * Default handler that was in place before creation installed the ExceptionReporter. It is set
	 * only when reportUncaughtExceptions is true, and destroy restores it only when it is
	 * non-null.
	 */
	private UncaughtExceptionHandler defaultHandler;
	
	public AnalyticsProxy() {
		super();
	}
	
	/**
	 * Delegates to the no-argument constructor; the context takes no part.
	 */
	public AnalyticsProxy(TiContext tiContext) {
		this();
	}
	
	/**
	 * Without trackingId this logs and returns, leaving tracker null so every send method is a
	 * no-op. The same happens if TiApplication.getInstance() returns null.
	 */
	@Override
	public void handleCreationDict(KrollDict options) {
		super.handleCreationDict(options);
		
		if (!options.containsKey("trackingId")) {
			Log.e(TAG, "'trackingId' is required in startAnalytics()");
			return;
		}
		Application app = TiApplication.getInstance();
		if (app != null) {
			analytics = GoogleAnalytics.getInstance(app);
			String trackingId = options.getString("trackingId");
			// "error", "info" and "verbose" map to the matching Logger level, and any other
			// string, for example "debug", falls to WARNING. An absent key leaves the logger level
			// unchanged.
			if (options.containsKey("logLevel")) {
				String logLevel = options.getString("logLevel");
				int newLogLevel;
				if (logLevel.equals("error")) {
					newLogLevel = Logger.LogLevel.ERROR;
				} else if (logLevel.equals("info")) {
					newLogLevel = Logger.LogLevel.INFO;
				} else if (logLevel.equals("verbose")) {
					newLogLevel = Logger.LogLevel.VERBOSE;
				} else { // any other value
					newLogLevel = Logger.LogLevel.WARNING;
				}
				analytics.getLogger().setLogLevel(newLogLevel);
			}
			tracker = analytics.newTracker(trackingId);
			// The auto activity tracking option is applied only on API 14 (Ice Cream Sandwich) and
			// above; on older devices it is ignored.
			if (options.containsKey("autoActivityTracking") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tracker.enableAutoActivityTracking(options.getBoolean("autoActivityTracking"));
			}
			// The ExceptionReporter wraps the previous default handler, so an uncaught exception
			// is reported through the tracker and then passed on to that handler. The previous
			// handler is kept in defaultHandler for destroy.
			if (options.containsKey("reportUncaughtExceptions") && options.getBoolean("reportUncaughtExceptions")) {
				defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				UncaughtExceptionHandler handler = new ExceptionReporter(tracker, defaultHandler, app);
				Thread.setDefaultUncaughtExceptionHandler(handler);
			}
			// With dryRun true, the library builds hits but does not send them; an absent key
			// leaves the setting as it was.
			if (options.containsKey("dryRun")) {
				analytics.setDryRun(options.getBoolean("dryRun"));
			}
			// The initial screen name is the current activity's class name, for example
			// com.telvono.TelvonoActivity.
			Activity activity = getActivity();
			if (activity != null) {
				tracker.setScreenName(activity.getClass().getName());
			}
		}
	}
	
	/**
	 * Setting the screen name on the shared tracker means later hits from this tracker also carry
	 * it. The screen-view hit itself is sent off the calling thread.
	 */
	@Kroll.method
    public void sendScreenView(String screenName) {
        if (tracker != null) {
			tracker.setScreenName(screenName);
			// The worker sends through this copy, so a destroy() before it runs loses no hit.
			final Tracker sender = tracker;
			new Thread(new Runnable() {
				public void run() {
					sender.send(new HitBuilders.AppViewBuilder().build());
				}
			}).start();
        }
    }
	
	/**
	 * category and action are required; label and value are optional. value arrives as a double
	 * and longValue truncates it toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
	 */
	@Kroll.method
	public void sendEvent(KrollDict options) {
        if (tracker != null) {
			if (options.containsKey("category") && options.containsKey("action")) {
	        	HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
	        	eventBuilder.setCategory(options.getString("category"));
	        	eventBuilder.setAction(options.getString("action"));
	        	if (options.containsKey("label")) {
	        		eventBuilder.setLabel(options.getString("label"));
	        	}
	        	if (options.containsKey("value")) {
	        		eventBuilder.setValue(options.getDouble("value").longValue());
	        	}
				// Same local copy as in sendScreenView, for the same reason.
				final Tracker sender = tracker;
				new Thread(new Runnable() {
					public void run() {
						sender.send(eventBuilder.build());
					}
				}).start();
	        } else {
	        	Log.e(TAG, "'category' and 'action' are required in sendEvent()");
	        }
        }
	}
	
	/**
	 * The transaction hit needs transactionId, affiliation, revenue, tax and shipping, and goes
	 * out at once on the calling thread. If any of those keys is missing, neither hit is sent.
	 * When given, currencyCode is set on both hits.
	 */
	@Kroll.method
	public void sendEcommerce(KrollDict options) {
        if (tracker != null) {
        	if (options.containsKey("transactionId") &&
	    			options.containsKey("affiliation") &&
	    			options.containsKey("revenue") &&
	    			options.containsKey("tax") &&
	    			options.containsKey("shipping")) {
        		HitBuilders.TransactionBuilder transactionBuilder = new HitBuilders.TransactionBuilder();
        		transactionBuilder.setTransactionId(options.getString("transactionId"));
        		transactionBuilder.setAffiliation(options.getString("affiliation"));
        		transactionBuilder.setRevenue(options.getDouble("revenue"));
        		transactionBuilder.setTax(options.getDouble("tax"));
        		transactionBuilder.setShipping(options.getDouble("shipping"));
	    		if (options.containsKey("currencyCode")) {
	        		transactionBuilder.setCurrencyCode(options.getString("currencyCode"));
	        	}
        		tracker.send(transactionBuilder.build());
        		// The item hit carries the same transactionId as the transaction just sent, which
        		// ties the two together. If name, sku, price or quantity is missing, only the
        		// transaction goes out and an error is logged.
        		if (options.containsKey("transactionId") &&
	    				options.containsKey("name") &&
	    				options.containsKey("sku") &&
	    				options.containsKey("price") &&
	    				options.containsKey("quantity")) {
        			HitBuilders.ItemBuilder itemBuilder = new HitBuilders.ItemBuilder();
        			itemBuilder.setTransactionId(options.getString("transactionId"));
        			itemBuilder.setName(options.getString("name"));
        			itemBuilder.setSku(options.getString("sku"));
        			itemBuilder.setPrice(options.getDouble("price"));
        			// quantity is truncated to a whole number, so 2.7 sends 2.
        			itemBuilder.setQuantity(options.getDouble("quantity").longValue());
        			if (options.containsKey("category")) {
        				itemBuilder.setCategory(options.getString("category"));
				    }
			    	if (options.containsKey("currencyCode")) {
	        			itemBuilder.setCurrencyCode(options.getString("currencyCode"));
	        		}
    				final Tracker sender = tracker;
    				new Thread(new Runnable() {
						public void run() {
							sender.send(itemBuilder.build());
						}
					}).start();
        		} else {
		        	Log.e(TAG, "'transactionId', 'name', 'sku', 'price' and 'quantity' are required in sendEcommerce()");
		        }
			} else {
		        	Log.e(TAG, "'transactionId', 'affiliation', 'revenue', 'tax' and 'shipping' are required in sendEcommerce()");
	        }
        }
	}
	
	/**
	 * category and value are required, and value is truncated by longValue. The JavaScript name
	 * option becomes the timing variable, and label is optional.
	 */
	@Kroll.method
	public void sendTiming(KrollDict options) {
        if (tracker != null) {
        	if (options.containsKey("category") && options.containsKey("value")) {
        		HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();
        		timingBuilder.setCategory(options.getString("category"));
        		timingBuilder.setValue(options.getDouble("value").longValue());
	    		if (options.containsKey("name")) {
	        		timingBuilder.setVariable(options.getString("name"));
	        	}
	        	if (options.containsKey("label")) {
	        		timingBuilder.setLabel(options.getString("label"));
	        	}
        		final Tracker sender = tracker;
        		new Thread(new Runnable() {
					public void run() {
						sender.send(timingBuilder.build());
					}
				}).start();
	        } else {
	        	Log.e(TAG, "'category' and 'value' are required in sendTiming()");
	        }
        }
	}
	
	/**
	 * Restores the handler saved at creation, then clears tracker and analytics so every send
	 * method becomes a no-op. Calling it a second time, or on a proxy whose creation failed, does
	 * nothing because tracker is already null. Worker threads started earlier keep their own
	 * tracker copy.
	 */
	public void destroy() {
		if (tracker != null) {
			// only restore a handler that was replaced in handleCreationDict
			if (defaultHandler != null) {
				Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
			}
			tracker = null;
			analytics = null;
		}
	}
	
}
