/*
 * Builds the home list from activity_000_classes: each name becomes a manifest component in this
 * package, and its label becomes the row text. Titles are added in array order, so a list position
 * is the same index that createScreenIntent uses. A subclass that implements OnItemClickListener
 * receives the taps.
 */
package com.mivorio.dev791512.app896387;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: lists the screens named in activity_000_classes, each titled by its manifest label.
 */
public abstract class DashboardActivity extends MivorioActivity {
    private String[] classNames;

    @Override
    protected void setContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MivorioActivity.onCreate calls setContentView, so R.id.list exists once this returns.
        super.onCreate(savedInstanceState);
        classNames = getResources().getStringArray(R.array.activity_000_classes);

        PackageManager packageManager = getPackageManager();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < classNames.length; i++) {
            try {
                titles.add(packageManager.getActivityInfo(new ComponentName(this, screenClassName(i)), 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // A name with no manifest activity stops the screen at once, rather than leaving a
                // row that cannot open.
                throw new IllegalStateException("Screen missing from the manifest: " + classNames[i], e);
            }
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // DashboardActivity handles no taps itself; MainActivity implements the listener and opens
        // the chosen screen.
        if (this instanceof AdapterView.OnItemClickListener) {
            list.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
    }

    /**
     * An intent that opens the screen listed at position.
     */
    protected Intent createScreenIntent(int position) {
        return new Intent().setClassName(this, screenClassName(position));
    }

    private String screenClassName(int position) {
        return getPackageName() + "." + classNames[position];
    }
}
