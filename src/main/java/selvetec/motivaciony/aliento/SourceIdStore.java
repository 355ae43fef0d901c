/*
 * Reads source_id from the default shared preferences, giving -1 when no value is stored.
 */
package selvetec.motivaciony.aliento;

import android.content.Context;
import android.preference.PreferenceManager;

public final class SourceIdStore {

    public static int getSourceId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("source_id", -1);
    }
}
