/*
 * Robolectric tests and shared helpers for the home list. startLauncher resolves the package's
 * launch intent to its activity class and builds it through onResume. The other test classes reuse
 * tapHomeRow and start to click a row, capture the intent it fires and bring up the screen that
 * intent names. The test walks every row in order and checks its label, the started class against
 * the activity_000_classes entry at the same index, the screen title, and that Up starts
 * MainActivity.
 */
package com.mivorio.dev791512.app896387;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Expected row labels, index-aligned with the list; HtmlScreensTest relies on the HTML screens
     * sitting at positions 6 to 8.
     */
    private final String[] titles = {
            "World news", "Tech", "Sports", "Science", "Business", "Culture", "Welcome", "Guide", "Help", "About", "Contact" };

    static Activity startLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName plus asSubclass turns the component's class name into a Class that
        // Robolectric can build; asSubclass throws ClassCastException if the launcher class is not
        // an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Taps the row at position in the home list and returns the intent it started. */
    static Intent tapHomeRow(int position) throws Exception {
        Activity home = startLauncher();
        shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(position);
        // getNextStartedActivity pops the intent from the shadow's queue, so a second call returns
        // the next started intent or null.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the screen an intent names, up to onResume. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void homeListsTheScreensAndEachOpensAndGoesUp() throws Exception {
        Activity home = startLauncher();
        ListView list = home.findViewById(R.id.list);
        assertEquals(titles.length, list.getCount());

        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i).toString());
            shadowOf(list).performItemClick(i);
            Intent started = shadowOf(home).getNextStartedActivity();
            ActivityController<? extends Activity> controller = start(started);
            assertEquals(home.getResources().getStringArray(R.array.activity_000_classes)[i], controller.get().getClass().getSimpleName());
            Activity activity = controller.get();
            assertEquals(titles[i], activity.getTitle().toString());

            MenuItem up = new RoboMenuItem(android.R.id.home);
            assertTrue(activity.onOptionsItemSelected(up));
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            controller.pause().stop().destroy();
        }
    }
}
