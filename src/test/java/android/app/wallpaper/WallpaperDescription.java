// Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this class of Android SDK 36 in
// its method signatures, so on SDK 35, where it does not exist, WallpaperManager can't load without it.
package android.app.wallpaper;

public final class WallpaperDescription
{
}
