package android.app.wallpaper;

/**
 * Test-only stand-in for the Android 16 (SDK 36) class of this name. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures, so without it WallpaperManager cannot
 * load on the SDK 35 jar the tests run on. Nothing uses it.
 */
public final class WallpaperDescription {
}
