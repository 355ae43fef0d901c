package selvetec.motivaciony.aliento;

import android.app.Activity;
import android.content.Intent;

/**
 * Device quirks of setting a wallpaper: no device this app runs on blocks the WallpaperManager
 * or needs a fallback to the "set as" chooser.
 */
public final class WallpaperCompat {

    /**
     * Fixed values, so the device checks of callers always come out false.
     */
    public static boolean isWallpaperManagerBlocked() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when no installed app handles
        // ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
