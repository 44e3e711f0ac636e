/*
 * Shows the outcome of a deletion run: the sorted list of deleted paths and a summary line built
 * from the file and folder counts that MainActivity passes as string extras. The back key returns
 * to a new MainActivity with a slide-right animation.
 */
package com.evsaro.shredemptyfilesandfolder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.transition.ActivityTransitions;

public final class ResultsActivity extends AppCompatActivity {

    @Override
    public final void onBackPressed() {
        // MainActivity finished itself before opening this screen, so back starts it anew rather
        // than returning to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        ActivityTransitions.overrideSlideRight(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.b();
        }

        final Intent intent = getIntent();

        final ArrayList<String> list = intent.getStringArrayListExtra("x");
        final String files = intent.getStringExtra("files");
        final String folders = intent.getStringExtra("folders");

        // Sorts in place so paths inside the same folder appear next to each other.
        Collections.sort(list);

        ((ListView) findViewById(R.id.lv)).setAdapter(new ArrayAdapter<>(this, R.layout.adapter_text,  list));

        String fileWord, folderWord;

        // Singular only for exactly 1: files "1" and folders "3" give "1 file and 3 folders
        // successfully deleted".
        if (Integer.parseInt(files) == 1) {
            fileWord = "file";
        } else {
            fileWord = "files";
        }

        if (Integer.parseInt(folders) == 1) {
            folderWord = "folder";
        } else {
            folderWord = "folders";
        }

        ((TextView) findViewById(R.id.tvTtlDel)).setText(files + " " + fileWord + " and " + folders + " " + folderWord + " successfully deleted");

    }
}
