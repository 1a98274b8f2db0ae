package android.app.wallpaper;

/**
 * Test-only stand-in for the platform class of API 36: Robolectric 4.18.1's WallpaperManager shadow
 * names it, and android-all 15 (SDK 35) lacks it, so WallpaperManager could not load without it.
 * Empty: nothing in the app or the tests uses it.
 */
public final class WallpaperDescription {
}
