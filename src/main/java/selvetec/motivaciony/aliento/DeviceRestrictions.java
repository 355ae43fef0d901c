package selvetec.motivaciony.aliento;

import android.app.ActivityThread;
import android.app.WallpaperManager;

public final class DeviceRestrictions {

    /**
     * True when the user or a device policy forbids apps to change the wallpaper; it reads the
     * process's application, as the callers have no Context at hand.
     */
    public static boolean isWallpaperDisabled() {
        // Read afresh on each call, so a policy change shows up at the next check.
        return ! WallpaperManager.getInstance(ActivityThread.currentApplication()).isSetWallpaperAllowed();
    }
}
