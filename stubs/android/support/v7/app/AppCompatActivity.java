// Stand-in for the support library's AppCompatActivity: an Activity whose support bar is the framework bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        final android.app.ActionBar bar = getActionBar();
        // Makes a new wrapper on each call, whereas AppCompat returns the same bar.
        return bar == null ? null : new ActionBar(bar);
    }
}
