package android.app.wallpaper;

/**
 * Stand-in for the host, not the app: an empty class of Android 16's that Robolectric 4.18.1's
 * wallpaper shadow names and SDK 35 lacks. Without it WallpaperManager can't load in tests.
 */
public final class WallpaperDescription {}
