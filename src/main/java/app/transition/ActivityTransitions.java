/*
 * Swaps in slide animations for the pending activity switch; each helper casts its Context to
 * Activity, so it needs an Activity and belongs right after startActivity or finish.
 */
package app.transition;

import android.app.Activity;
import android.content.Context;

import com.evsaro.shredemptyfilesandfolder.R;

public final class ActivityTransitions {

    public static void overrideSlideLeft(final Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
    }

    public static void overrideSlideRight(final Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
