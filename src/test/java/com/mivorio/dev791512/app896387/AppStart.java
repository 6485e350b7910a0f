/*
 * Starts the launcher screen with the same helper the home-screen tests use. It then prints the
 * screen's title and each home-list row's string form to standard output, one indented line per
 * row.
 */
package com.mivorio.dev791512.app896387;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric through its launcher intent and prints what the home screen shows.
 * Not part of the test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity home = HomeScreenTest.startLauncher();
        System.out.println("== " + home.getTitle());
        ListView list = home.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
    }
}
