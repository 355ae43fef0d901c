/*
 * Stand-in for the ad network's loader, which is not rebuilt here: no ad is served and the ad
 * layout stays empty.
 */
package selvetec.motivaciony.aliento;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void load(Activity activity, LinearLayout layout) {
    }
}
