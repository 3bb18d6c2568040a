package com.telvono;

/**
 * In a production build this class hides the app's scripts; it holds none here.
 */
public final class AssetCryptImpl implements org.appcelerator.kroll.util.KrollAssetHelper.AssetCrypt
{

}
