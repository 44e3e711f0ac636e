/*
 * Finds and deletes empty files and empty folders under the external storage root, then hands the
 * results to ResultsActivity. A button click resets the counters and starts a DeleteTask, which
 * walks the tree on a worker thread, collects zero-length files and childless directories, and
 * deletes them. When a pass deletes anything, onPostExecute starts another pass, since removing
 * entries can empty their parent folders; passes repeat until one deletes nothing. The task and
 * the activity share the path lists, the counters and the isRunning flag, which the back key reads
 * to cancel a running scan.
 */
package com.evsaro.shredemptyfilesandfolder;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import app.transition.ActivityTransitions;

public final class MainActivity extends AppCompatActivity {

    /**
     * emptyFilesList keeps the paths found by scans across all passes of one run; deletedFileList
     * gathers every path removed in the run and is passed to the results screen.
     */
    private ArrayList<String> emptyFilesList, deletedFileList;
    private DeleteTask longOp;
    /**
     * Ties the requestPermissions call to its answer in onRequestPermissionsResult; answers with
     * any other code are ignored.
     */
    private final int requestCode = 100;
    /**
     * True from onPreExecute until onPostExecute or onCancelled, so the back key cancels a scan
     * instead of leaving the screen.
     */
    private boolean isRunning;
    /**
     * fileCount and folderCount add up over every pass of one run; totalCount counts only the
     * current pass and decides whether another pass starts.
     */
    private int fileCount, folderCount, totalCount;
    private final String[] permissions = new String[]{
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
    };

    private void requestStoragePermissions() {
        // Asks for both permissions together as soon as any one is missing; when all are granted
        // nothing is asked.
        for (int i = 0, size = permissions.length; i < size; ++i) {
            if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (isRunning) {
            // cancel(true) also interrupts the worker thread, and AsyncTask then calls
            // onCancelled, which restores the delete button.
            longOp.cancel(true);
            return;
        }
        super.onBackPressed();

    }

    /**
     * Shown when a run deleted nothing at all; it also hides the progress view and brings back the
     * delete button so another run can start.
     */
    private void showNoFilesDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        final View view = LayoutInflater.from(this)
                .inflate(R.layout.no_files_found_dialog, null);

        dialog.setView(view);
        dialog.setPositiveButton("close", DismissListener.DISMISS);
        dialog.create().show();

        findViewById(R.id.processingLayout).setVisibility(View.GONE);
        findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Stays true when the answer belongs to another request or carries no results, so neither
        // case asks again.
        boolean permissionGranted = true;

        if (requestCode == this.requestCode
                && grantResults.length != 0) {

            for (int i : grantResults) {
                if (i != PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }
        }

        // A denial asks again while the system still shows the prompt; after "never ask again"
        // it answers at once with a denial, so asking then would repeat without end.
        if (!permissionGranted
                && (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE))) {
            requestStoragePermissions();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.processingLayout).setVisibility(View.GONE);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.b();
        }

        emptyFilesList = new ArrayList<>();
        deletedFileList = new ArrayList<>();

        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each run starts from zero; passes started from onPostExecute skip this reset,
                // which is why the file and folder counts add up over passes.
                emptyFilesList.clear();
                deletedFileList.clear();
                totalCount = 0;
                fileCount = 0;
                folderCount = 0;

                final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                final File rootLocation = new File(rootPath);

                // A new task per run, because an AsyncTask instance can execute only once.
                longOp = new DeleteTask(rootLocation);
                longOp.execute("");
            }
        });

        // Asks for storage access at start-up so the first scan can read and delete.
        requestStoragePermissions();

    }

    /**
     * Inner, non-static task: doInBackground fills the activity's lists and counters on a worker
     * thread, and the other callbacks read them on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    final class DeleteTask extends AsyncTask<String, String, String[]> {

        private final File dir;

        public DeleteTask(final File dir) {
            this.dir = dir;
        }

        @Override
        public final void onProgressUpdate(final String[] v) {
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected final void onPreExecute() {
            findViewById(R.id.processingLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.btnDelete).setVisibility(View.GONE);
            isRunning = true;
        }

        @Override
        public final void onPostExecute(final String[] result) {
            isRunning = false;

            // Example: pass one deletes an empty file inside folder a and an empty folder b
            // (totalCount 2), pass two deletes the now empty a (1), pass three deletes nothing (0)
            // and the results show 1 file and 2 folders.
            if (totalCount > 0) {
                // deleting items may have left new empty folders, so scan again
                final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                final File rootLocation = new File(rootPath);
                longOp = new DeleteTask(rootLocation);
                longOp.execute("");

            } else {
                // Counts cover the whole run, so this dialog appears only when no pass deleted
                // anything.
                if (result[0].equals("0") && result[1].equals("0")) {
                    showNoFilesDialog();
                } else {
                    findViewById(R.id.processingLayout).setVisibility(View.GONE);

                    Intent i = new Intent(MainActivity.this, ResultsActivity.class);
                    // ResultsActivity reads these three extras under the same keys; the counts
                    // travel as strings.
                    i.putExtra("x", deletedFileList);
                    i.putExtra("files", result[0]);
                    i.putExtra("folders", result[1]);
                    startActivity(i);

                    // Finishing drops this screen from the back stack, so back on the results
                    // screen starts a fresh MainActivity.
                    finish();
                    ActivityTransitions.overrideSlideLeft(MainActivity.this);
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected final void onCancelled() {
            // Called instead of onPostExecute after cancel, so no further pass starts and no
            // results screen opens.
            super.onCancelled();
            findViewById(R.id.processingLayout).setVisibility(View.GONE);
            findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
            isRunning = false;

        }

        /**
         * Depth-first walk with an explicit stack rather than recursion, followed by a delete step
         * over everything collected; returns the run's file and folder counts as strings.
         */
        private String[] deleteEmptyFiles(String... path) {

            // Reset per pass so onPostExecute sees only this pass's deletions.
            totalCount = 0;
            final Stack<File> stack = new Stack<>();
            stack.push(dir);

            while (!stack.isEmpty()) {
                // Cancelling during the scan also skips the delete step below, so nothing is
                // removed after cancel.
                if (isCancelled()) {
                    // task has been cancelled
                    break;
                }
                File child = stack.pop();

                if (child.isDirectory()) {

                    final File[] children = child.listFiles();

                    if (children == null) {
                        // unreadable directory, skip it
                        continue;
                    }

                    // A directory counts as empty only with no entries at all; one that holds an
                    // empty file becomes empty only after a later pass deletes that file.
                    if (children.length == 0) {
                        // The list survives across passes, so this check keeps a path from being
                        // added twice.
                        if (!emptyFilesList.contains(child.getAbsolutePath())) {
                            emptyFilesList.add(child.getAbsolutePath());
                        }

                    } else {
                        for (File file : children) {
                            stack.push(file);
                        }
                    }

                } else if (child.isFile()) {
                    // Only zero-length regular files are collected; anything neither file nor
                    // directory is ignored.
                    if (child.length() == 0) {
                        if (!emptyFilesList.contains(child.getAbsolutePath())) {
                            emptyFilesList.add(child.getAbsolutePath());
                        }
                    }
                }
            }

            if (!isCancelled()) {

                for (Iterator<String> iterator = emptyFilesList.iterator(); iterator.hasNext(); ) {
                    String file = iterator.next();
                    boolean isFolder;
                    File location = new File(file);
                    // Read before deleting, because a deleted path no longer reports itself as a
                    // directory.
                    isFolder = location.isDirectory();

                    // Paths left in the list from earlier passes were already deleted and fail
                    // this check.
                    if (location.exists()) {
                        try {

                            String fileName = location.getName();

                            // Empty .nomedia files are kept, so a folder holding one never becomes
                            // empty.
                            if (fileName.endsWith(".nomedia")) {
                                continue;
                            }

                            // A failed delete is skipped and counted nowhere.
                            if (location.delete()) {

                                if (isFolder) {
                                    folderCount++;
                                } else {
                                    fileCount++;
                                }

                                totalCount++;

                                deletedFileList.add(String.valueOf(location.getAbsoluteFile()));
                            }

                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

            // Index 0 holds the files count, index 1 the folders count, both totals for the whole
            // run.
            return new String[]{String.valueOf(fileCount), String.valueOf(folderCount)};
        }

        @Override
        public final String[] doInBackground(final String... params) {

            // Runs on the worker thread; its return value reaches onPostExecute on the main
            // thread.
            return deleteEmptyFiles(params);
        }

    }

}
