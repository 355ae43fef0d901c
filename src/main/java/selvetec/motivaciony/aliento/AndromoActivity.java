package selvetec.motivaciony.aliento;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: the subclass sets its content view, names its parent screens and
 * tells whether the action bar shows a title and Up.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass's layout is in place before super returns, so its onCreate can look up
        // views right after.
        setContentView();
        ActionBar actionBar = getActionBar();
        // getActionBar is null under a theme without an action bar; then no Up arrow is shown.
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getActionBar();
        // The title is set only when the screen enables its toolbar and an action bar exists.
        if (actionBar != null && isToolbarEnabled()) {
            actionBar.setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled here only for screens with a reachable parent; every other item gets the
        // default handling.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Up returns to the parent screen already in the task instead of stacking another copy.
            startActivity(new Intent(this, ParentCheck.parentClass(this)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // finish also covers a parent not yet in the task: CLEAR_TOP then clears nothing, and
            // this screen would stay under the new parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the parent screen among the class names an activity gives; the navigation style
     * does not change where Up leads.
     */
    public static class ParentCheck {

        public boolean isReachable(AndromoActivity activity, String style) {
            return parentClass(activity) != null;
        }

        static Class<?> parentClass(AndromoActivity activity) {
            // The first name that loads wins, so the order of the array decides the parent.
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    // not part of this app: try the next name
                }
            }
            // Null for an empty array or when no name loads; the screen then shows no Up.
            return null;
        }
    }
}
