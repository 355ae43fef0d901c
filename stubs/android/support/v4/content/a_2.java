/*
 * Stand-in for the support library's permission check under the name the app calls it by, which
 * no published jar holds: it hands on to the real ContextCompat.
 */
package android.support.v4.content;

import android.content.Context;

public final class a_2 {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
