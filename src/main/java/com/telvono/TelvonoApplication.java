/*
 * Starts the application. onCreate first sets appInfo and an AssetCryptImpl as the asset crypt. It
 * then builds a V8 runtime, registers six external module bootstraps on it under their JavaScript
 * ids, and initialises the Kroll runtime with it. Only after that does it set the stylesheet and
 * call postOnCreate. Last, it runs each module's onAppCreate hook where one is called and records
 * descriptive info for all six modules. All module registration happens on the runtime object
 * before that object is handed to KrollRuntime.init.
 */
package com.telvono;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiRootActivity;

public final class TelvonoApplication
	extends org.appcelerator.titanium.TiApplication
{

	private static final String TAG = "TelvonoApplication";

	public void onCreate()
	{
		super.onCreate();

		// The inherited appInfo field gets the constant metadata before postAppInfo runs on the
		// next line.
		appInfo = new TelvonoAppInfo(this);

		postAppInfo();
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
		// Each addExternalModule pairs a JavaScript module id with its bootstrap class. All six
		// are added to this runtime before it is passed to KrollRuntime.init below.
		org.appcelerator.kroll.runtime.v8.V8Runtime runtime = new org.appcelerator.kroll.runtime.v8.V8Runtime();
		runtime.addExternalModule("facebook", facebook.FacebookBootstrap.class);
	    runtime.addExternalModule("ti.styledlabel", ti.styledlabel.StyledlabelBootstrap.class);
		runtime.addExternalModule("m9.googleplayservices", m9.googleplayservices.M9googleplayservicesBootstrap.class);
		runtime.addExternalModule("m9.mopub", m9.mopub.M9mopubBootstrap.class);
		runtime.addExternalModule("m9.analytics", m9.analytics.M9analyticsBootstrap.class);
		runtime.addExternalModule("m9.market", m9.market.M9marketBootstrap.class);

		// Binds the configured runtime to this application. The stylesheet, postOnCreate and the
		// module hooks all follow this call.
		KrollRuntime.init(this, runtime);
		stylesheet = new ApplicationStylesheet();
		postOnCreate();
		// Five modules get their onAppCreate hook called with this application, each followed by
		// its KrollModuleInfo entry. styledlabel has no hook call and only gets an info entry.
		facebook.TiFacebookModule.onAppCreate(this);
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("Facebook", "facebook", "e4f7ac61-1ee7-44c5-bc27-fa6876e2dce9", "4.0.5", "facebook", "Jane Roe and Alex Smith (Appcelerator)", "Apache License Version 2.0", "Copyright (c) 2014 by Jane Roe, Copyright (c) 2009-2015 by Appcelerator"));
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("styledlabel", "ti.styledlabel", "e0405808-ee07-4d00-8207-19b211dadceb", "2.0.2", "Gives you the power of HTML and CSS without the weight of a WebView.", "Sam Lee", "Appcelerator Commercial License", "Copyright (c) 2010-2013 by Appcelerator, Inc."));
        m9.googleplayservices.M9googleplayservicesModule.onAppCreate(this);
org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("m9googleplayservices", "m9.googleplayservices", "d368ca56-573d-4980-b481-87d5b8855cfd", "2.8",  "My module",  "Your Name",  "Specify your license",  "Copyright (c) 2014 by Your Company"));
        m9.mopub.M9mopubModule.onAppCreate(this);
org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("m9mopub", "m9.mopub", "11a00626-8586-476c-9436-f33ac0a655f8", "2.20",  "My module",  "Example Studio",  "Specify your license",  "2013"));
        m9.analytics.M9analyticsModule.onAppCreate(this);
org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("m9analytics", "m9.analytics", "86976ced-4ac4-48e1-bb9a-9f74558951e3", "2.5",  "My module",  "Example Studio",  "Specify your license",  "2013"));
        m9.market.M9marketModule.onAppCreate(this);
org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("m9market", "m9.market", "03b88074-440a-4115-920d-9366fad0446a", "2.10",  "My module",  "Example Studio",  "Specify your license",  "2013"));
	}

    public void verifyCustomModules(TiRootActivity rootActivity) { }
}
