// Stand-in for the support library's AppCompatActivity, written for this app from its callers.
// It is not the real library: it is a plain platform Activity that hands the toolbar to the
// platform action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Makes the toolbar this activity's action bar. The theme must have no window action bar.
     * The home (up) item is left to the platform, which follows the manifest's
     * parentActivityName.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** Returns a wrapper over the platform action bar, or null when there is none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar platformBar = getActionBar();
        if (platformBar == null) {
            return null;
        }
        // A new wrapper each call; the library keeps one bar.
        return new ActionBar(platformBar);
    }
}
