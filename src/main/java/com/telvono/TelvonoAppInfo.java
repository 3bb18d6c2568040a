/*
 * Supplies fixed application metadata to the Titanium runtime through the ITiAppInfo interface.
 * Every getter returns a constant, so an instance holds no state and the constructor argument
 * plays no part. TelvonoApplication creates one in onCreate and assigns it to appInfo just before
 * postAppInfo is called.
 */
package com.telvono;

public final class TelvonoAppInfo implements org.appcelerator.titanium.ITiAppInfo
{
    private static final String LCAT = "AppInfo";

	public TelvonoAppInfo(org.appcelerator.titanium.TiApplication app)
	{
	}

	@Override
	public String getId()
	{
		// Same string as the package of these classes.
		return "com.telvono";
	}

	@Override
	public String getName()
	{
		return "TelvoNo";
	}

	@Override
	public String getVersion()
	{
		return "1.1.1";
	}
	
    @Override
        public String getPublisher()
        {
                return "Example Publisher";
        }
        
        @Override
        public String getUrl()
        {
                return "http://www.publisher.example";
        }
        
        @Override
        public String getCopyright()
        {
                return "2015 by Example Publisher";
        }
        
        @Override
        public String getDescription()
        {
                return "TelvoNo";
        }
        
    @Override
        public String getIcon()
        {
                return "appicon.png";
        }       

	@Override
	public String getDeployType()
	{
		return "production";
	}

	@Override
	public boolean isAnalyticsEnabled()
	{
		// Reports analytics as disabled to the runtime.
		return false;
	}

	@Override
	public String getGUID()
	{
		return "YOUR-APP-GUID";
	}

	@Override
	public boolean isFullscreen()
	{
		return false;
	}

	@Override
	public String getBuildType()
	{
		return "";
	}
}
