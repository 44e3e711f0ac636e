// Stand-in for the support library's ActionBar: wraps the framework bar.
package android.support.v7.app;

/**
 * A concrete wrapper of the framework bar, unlike the support library's abstract ActionBar.
 */
public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the app's title on the bar. */
    public void b() {
        bar.setDisplayShowTitleEnabled(true);
    }
}
