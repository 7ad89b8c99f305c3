package android.app.wallpaper;

/**
 * Test helper: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks.
 */
public final class WallpaperDescription {
}
