/*
 * Runs MainActivity and ResultsActivity under Robolectric, with a temporary folder as external
 * storage. AsyncTask work goes into the held list instead of running. After the delete tap, a scan
 * therefore waits until finishScans drains the list, so tests can check the busy state or press
 * back before any file is touched. Helpers launch the main screen with or without both storage
 * permissions and build the results screen straight from its extras.
 */
package com.evsaro.shredemptyfilesandfolder;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Order matters: the recorded permission request is compared element by element against this
     * array.
     */
    private final String[] permissions = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    /**
     * Tasks handed to AsyncTask, in submission order; none runs until finishScans.
     */
    private final ArrayList<Runnable> held = new ArrayList<>();

    @Before
    public void setUp() {
        // Points the app's storage root at the temporary folder, so a scan only sees files the
        // test created.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /**
     * Grants both permissions before the activity is built, so onCreate already finds them and
     * makes no request; setup() drives the activity to the resumed state.
     */
    private MainActivity launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Creates missing parent folders first, so "a/b/empty" also yields folders a and a/b; empty
     * text gives a zero-length file.
     */
    private File file(String path, String text) throws Exception {
        final File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * Idles the main looper after each task so its result is delivered; the list is checked again
     * each time, so a scan queued by a finished one also runs.
     */
    private void finishScans() {
        while (!held.isEmpty()) {
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertShown(Activity activity, boolean deleteShown) {
        assertEquals(deleteShown ? View.VISIBLE : View.GONE, activity.findViewById(R.id.btnDelete).getVisibility());
        assertEquals(deleteShown ? View.GONE : View.VISIBLE, activity.findViewById(R.id.processingLayout).getVisibility());
    }

    /**
     * peek leaves the started intent in place, so a test can still take it with
     * getNextStartedActivity afterwards.
     */
    private static void assertSwitched(Activity activity, Class<?> to, int enter, int exit) {
        assertEquals(to.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * Paths go in under "x" and the counts go in as strings, the same extras the delete test reads
     * from MainActivity's intent.
     */
    private static ResultsActivity results(String files, String folders, String... paths) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class)
                .putExtra("x", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("files", files)
                .putExtra("folders", folders);
        return Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
    }

    @Test
    public void openingShowsTheBarAndDeleteAndAsksForBothPermissionsWhenMissing() {
        final MainActivity activity = launch(false);
        assertNotNull(activity.getActionBar());
        assertShown(activity, true);
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 100 is the code the app requests with; a relaunch with both permissions granted must
        // make no request.
        assertEquals(100, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);

        assertNull(shadowOf(launch(true)).getLastRequestedPermission());
    }

    @Test
    public void onlyADenialOfTheAppsRequestAsksAgain() {
        final MainActivity activity = launch(false);
        final ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        // Granted results, an empty result array and a result for another request code must all
        // leave the request alone.
        activity.onRequestPermissionsResult(100, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(100, permissions, new int[0]);
        activity.onRequestPermissionsResult(7, permissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        // after "never ask again" the system shows no prompt, so a denial asks nothing more
        activity.onRequestPermissionsResult(100, permissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertSame(first, shadowOf(activity).getLastRequestedPermission());

        // Once a rationale is due for one permission, a partial denial makes the app ask again,
        // giving a new request object.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(100, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deleteRescansUntilNothingIsLeftThenOpensTheResults() throws Exception {
        // a/b/empty is a chain: once the file goes, b is empty, and then a, so deleting everything
        // takes repeated scans.
        final File chain = file("a/b/empty", "");
        final File beside = file("empty", "");
        final File kept = file("kept.txt", "data");
        final File nomedia = file(".nomedia", "");
        final MainActivity activity = launch(true);

        activity.findViewById(R.id.btnDelete).performClick();
        assertShown(activity, false);
        finishScans();

        assertFalse(chain.getParentFile().getParentFile().exists() || beside.exists());
        assertTrue(kept.exists() && nomedia.exists());
        assertSwitched(activity, ResultsActivity.class, R.anim.slide_left_enter, R.anim.slide_left_exit);
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        final ArrayList<String> deleted = intent.getStringArrayListExtra("x");
        // Sorted so the comparison does not depend on the order in which the app deleted.
        Collections.sort(deleted);
        assertEquals(Arrays.asList(chain.getParentFile().getParent(), chain.getParent(), chain.getPath(),
                beside.getPath()), deleted);
        // Worked count: the files a/b/empty and empty make 2, and the folders a/b and a make 2.
        assertEquals("2", intent.getStringExtra("files"));
        assertEquals("2", intent.getStringExtra("folders"));
    }

    @Test
    public void resultsListTheSortedPathsUnderTheCounts() {
        // The paths are passed out of order, so the check shows the screen sorts them.
        final ResultsActivity activity = results("1", "0", "/s/z", "/s/a");

        // Singular "file" for a count of 1, plural "folders" for 0.
        assertEquals("1 file and 0 folders successfully deleted",
                ((TextView) activity.findViewById(R.id.tvTtlDel)).getText().toString());
        final ListView list = activity.findViewById(R.id.lv);
        assertEquals("/s/a", list.getAdapter().getItem(0));
        assertEquals("/s/z", list.getAdapter().getItem(1));
    }

    @Test
    public void nothingToDeleteShowsADialogThatCloses() throws Exception {
        file("kept.txt", "data");
        final MainActivity activity = launch(true);

        activity.findViewById(R.id.btnDelete).performClick();
        // With only a non-empty file, the scan finds nothing, and a dialog with a custom view
        // appears instead of the results screen.
        finishScans();

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(android.R.id.custom));
        assertShown(activity, true);
        final View close = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("close", ((TextView) close).getText().toString());
        close.performClick();
        // Idling lets the dismissal run before the check; closing must not finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());
    }

    @Test
    public void backCancelsARunningScanAndOtherwiseLeaves() throws Exception {
        final File empty = file("empty", "");
        final MainActivity activity = launch(true);
        activity.findViewById(R.id.btnDelete).performClick();

        // Back while the scan is still queued must cancel it: the empty file survives finishScans
        // and the delete button returns.
        activity.onBackPressed();
        finishScans();
        assertTrue(empty.exists());
        assertShown(activity, true);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheResultsOpensAFreshMainScreen() {
        final ResultsActivity activity = results("0", "1");

        // Back here starts a new MainActivity and finishes this one, sliding the opposite way.
        activity.onBackPressed();

        assertSwitched(activity, MainActivity.class, R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
