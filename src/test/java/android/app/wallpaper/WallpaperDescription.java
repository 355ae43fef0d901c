/*
 * Stand-in for a platform class of Android 16 that the host needs: Robolectric 4.18.1's
 * WallpaperManager shadow names it in its method signatures, and SDK 35's android-all lacks it,
 * so without this class WallpaperManager cannot load under the host. Nothing calls it.
 */
package android.app.wallpaper;

/**
 * Needs no members: only its name has to resolve when the shadow loads.
 */
public final class WallpaperDescription {
}
