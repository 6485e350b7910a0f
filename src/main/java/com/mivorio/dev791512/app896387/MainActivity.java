/*
 * Handles the taps DashboardActivity wires to it; the tapped position indexes
 * activity_000_classes, and startActivity opens that screen.
 */
package com.mivorio.dev791512.app896387;

import android.view.View;
import android.widget.AdapterView;

/**
 * The launcher: the home list of screens. A tap opens the screen chosen.
 */
public class MainActivity extends ActionBarListDashboardActivity {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(createScreenIntent(position));
    }
}
