/*
 * Reads the storage folder and a comma-separated list of steps from system properties, opens the
 * launcher activity, and for each step calls take and then show. take acts on the front activity,
 * idles the main looper and follows any activity that is started. show prints the screen, any open
 * dialog, a pending permission request and the last transition, and can save a PNG. The two share
 * the front activity, the last answered request, the transition text and the shot counter.
 */
package com.evsaro.shredemptyfilesandfolder;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The phone: runs the app on Robolectric and prints each screen; it asserts nothing.
 * mvn test -Dtest=Phone -Dstorage=DIR -Dsteps=STEP,STEP,... [-Dshots=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /**
     * AsyncTask work the app submits; it waits here until a "wait" step runs it.
     */
    private final ArrayList<Runnable> scans = new ArrayList<>();
    /**
     * The activity on screen; null once it finished without starting another, which show reports
     * as a closed app.
     */
    private Activity front;
    /**
     * The request a grant, deny or never step answered, so show stops listing it as pending.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Enter and exit animation names of the latest screen switch; steps that switch nothing leave
     * it unchanged.
     */
    private String transition = "none";
    private int shot;

    @Test
    public void run() throws Exception {
        // The storage property must be set; scans then run on that directory on disk.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")));
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        show("launch");
        // A missing property gives one empty step, which is skipped like empty entries between
        // commas.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                take(step);
                show(step);
            }
        }
    }

    private void open(Intent intent) throws Exception {
        front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static Dialog dialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * grant, deny and never answer the latest permission request; tap:NAME clicks the view whose
     * id resource is NAME; close presses the dialog's positive button; back presses back; wait
     * runs queued scans. Any other word only idles the looper and follows started activities.
     */
    private void take(String step) throws Exception {
        if (step.equals("grant") || step.equals("deny") || step.equals("never")) {
            answered = shadowOf(front).getLastRequestedPermission();
            final boolean grant = step.equals("grant");
            for (String permission : answered.requestedPermissions) {
                // the system shows the prompt again after a plain denial, not after "never ask again"
                shadowOf(front.getPackageManager()).setShouldShowRequestPermissionRationale(permission, step.equals("deny"));
            }
            if (grant) {
                // Granted before the result is delivered, so any permission check in the callback
                // already passes.
                shadowOf(front.getApplication()).grantPermissions(answered.requestedPermissions);
            }
            final int[] results = new int[answered.requestedPermissions.length];
            Arrays.fill(results, grant ? PERMISSION_GRANTED : PERMISSION_DENIED);
            // Reusing the request's own code makes the activity treat this as the answer to its
            // own request.
            front.onRequestPermissionsResult(answered.requestCode, answered.requestedPermissions, results);
        } else if (step.startsWith("tap:")) {
            // For example, tap:btnDelete looks up the id named btnDelete in the app's package.
            front.findViewById(front.getResources().getIdentifier(step.substring(4), "id",
                    front.getPackageName())).performClick();
        } else if (step.equals("close")) {
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (step.equals("back")) {
            front.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Each scan is followed by an idle, so its result is handled and any scan it queues runs
        // in the same loop.
        while (step.equals("wait") && !scans.isEmpty()) {
            scans.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started = shadowOf(front).getNextStartedActivity();
        while (started != null && started.getComponent() == null) {
            // the system's permission request, which grant and deny answer
            started = shadowOf(front).getNextStartedActivity();
        }
        if (started != null) {
            transition = name(shadowOf(front).getPendingTransitionEnterAnimationResourceId()) + ", "
                    + name(shadowOf(front).getPendingTransitionExitAnimationResourceId());
            open(started);
        } else if (front.isFinishing()) {
            front = null;
        }
    }

    private String name(int id) {
        return id <= 0 ? "none" : front.getResources().getResourceEntryName(id);
    }

    private void show(String step) throws Exception {
        System.out.println("== " + step);
        if (front == null) {
            System.out.println("the app is closed");
            return;
        }
        System.out.println("screen: " + front.getClass().getSimpleName() + ", bar: " + front.getActionBar().getTitle());
        print(front.getWindow().getDecorView());
        final Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        final ShadowActivity.PermissionsRequest asked = shadowOf(front).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            System.out.println("asking for: " + String.join(", ", asked.requestedPermissions));
        }
        System.out.println("last switch: " + transition);
        final String shots = System.getProperty("shots");
        if (shots != null) {
            // The screenshot is display-sized: the activity is drawn to fill it, and a dialog is
            // drawn over it at its own size, centred.
            final Bitmap bitmap = Bitmap.createBitmap(front.getResources().getDisplayMetrics().widthPixels,
                    front.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
            draw(front.getWindow().getDecorView(), bitmap, View.MeasureSpec.EXACTLY);
            if (dialog != null) {
                draw(dialog.getWindow().getDecorView(), bitmap, View.MeasureSpec.AT_MOST);
            }
            new File(shots).mkdirs();
            // For example, the fourth shot, taken for step tap:btnDelete, is 3-tap-btnDelete.png,
            // with ':' replaced in the name.
            try (FileOutputStream out = new FileOutputStream(new File(shots, shot++ + "-" + step.replace(':', '-') + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Draws the view centred on the bitmap, measured to fill it (EXACTLY) or to fit in it (AT_MOST). */
    private static void draw(View view, Bitmap bitmap, int mode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), mode),
                View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), mode));
        // Laid out at the origin; the translate does the centring. A 1080 px wide bitmap and an
        // 800 px wide dialog give a shift of (1080 - 800) / 2 = 140 px.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        final Canvas canvas = new Canvas(bitmap);
        canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
        view.draw(canvas);
    }

    private static void print(View view) {
        // Hidden views are skipped along with their children; the Toolbar is skipped because show
        // prints the bar title itself.
        if (!view.isShown() || view instanceof android.widget.Toolbar) {
            return;
        }
        // Tested before ViewGroup, so a list prints every adapter item, including rows not laid
        // out, instead of its child views.
        if (view instanceof AdapterView) {
            final AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("row: " + list.getItemAtPosition(i));
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println((view.isClickable() ? "button: " : "text: ") + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println("image: " + ((ImageView) view).getDrawable().getClass().getSimpleName());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
