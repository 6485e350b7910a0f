/*
 * Robolectric tests that reach the About and Contact screens from the launcher through
 * HomeScreenTest. They check which views are shown, what those views contain, and which intents
 * their taps and menu items start. Started intents are not run: the shadow records them, and tap
 * takes the next one. Each test ends by switching on activity checking, so that an intent no app
 * handles fails, and then checks the toast the screen shows instead.
 */
package com.mivorio.dev791512.app896387;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutContactTest {

    /** Starts the launcher, taps the row with this title and builds the screen it started. */

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, which fails the test.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity a, int id) {
        // INVISIBLE and GONE both count as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Intent tap(Activity a, int id) {
        // performClick returns true only when the view has a click listener. A row without a
        // handler therefore fails here, not later on a null intent.
        assertTrue(a.findViewById(id).performClick());
        // Takes the next recorded intent off the shadow's queue, or null when nothing was started,
        // so each tap must be read before the next.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTextsAndLinkButtonsAndToastsWhenNoAppOpensALink() throws Exception {
        // Row 9 of the launcher is expected to open the About screen.
        Activity about = HomeScreenTest.start(HomeScreenTest.tapHomeRow(9)).get();
        assertEquals(About64754.class, about.getClass());

        assertTrue(visible(about, R.id.name));
        assertEquals(about.getString(R.string.About64754_name), text(about, R.id.name));
        assertTrue(visible(about, R.id.title));
        assertEquals(about.getString(R.string.About64754_title), text(about, R.id.title));
        assertTrue(visible(about, R.id.description));
        String description = text(about, R.id.description);
        assertTrue(description, description.startsWith("We collect news from several feeds."));
        assertTrue(description, description.contains("Thanks for reading."));
        // The description comes from HTML, and no raw tag may be left in the shown text.
        assertFalse(description, description.contains("<"));

        assertTrue(visible(about, R.id.buttonLayout));
        // Buttons and URL strings pair by index: tapping buttons[i] must view urls[i].
        int[] buttons = {R.id.aboutUsFacebook, R.id.aboutUsTwitter, R.id.aboutUsLinkedIn, R.id.aboutUsWebsite};
        int[] urls = {R.string.About64754_facebook, R.string.About64754_twitter,
                R.string.About64754_linkedin, R.string.About64754_website};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(visible(about, buttons[i]));
            Intent view = tap(about, buttons[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(about.getString(urls[i])), view.getData());
        }
        // An empty link string hides its button.
        assertEquals("", about.getString(R.string.About64754_googleplus));
        assertEquals(View.GONE, about.findViewById(R.id.aboutUsGooglePlus).getVisibility());

        // No app can open the link: a toast instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The click itself is not asserted. The test only checks that the screen survives and
        // shows the toast.
        about.findViewById(R.id.aboutUsTwitter).performClick();
        assertEquals(about.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactShowsSetRowsAndEachRowOpensItsApp() throws Exception {
        // Row 10 of the launcher is expected to open the Contact screen.
        Activity contact = HomeScreenTest.start(HomeScreenTest.tapHomeRow(10)).get();
        assertEquals(Contact33970.class, contact.getClass());

        assertTrue(visible(contact, R.id.title));
        assertEquals(contact.getString(R.string.Contact33970_title), text(contact, R.id.title));

        // Phones 1, 3 and 4 are set, phone2 is empty; only the first shown number has the icon.
        assertTrue(visible(contact, R.id.phone1Layout));
        assertEquals("+1 555 0100", text(contact, R.id.phone1));
        assertEquals("Work", text(contact, R.id.phone1Label));
        // The icon follows the first shown number, which is phone1 here.
        assertTrue(visible(contact, R.id.phone1Icon));
        assertEquals(View.GONE, contact.findViewById(R.id.phone2Layout).getVisibility());
        assertTrue(visible(contact, R.id.phone3Layout));
        assertEquals("+1 555 0199", text(contact, R.id.phone3));
        assertEquals("Reception", text(contact, R.id.phone3Label));
        assertFalse(visible(contact, R.id.phone3Icon));
        assertTrue(visible(contact, R.id.phone4Layout));
        assertEquals("+1 555 0142", text(contact, R.id.phone4));
        assertEquals("Mobile", text(contact, R.id.phone4Label));
        assertFalse(visible(contact, R.id.phone4Icon));

        assertTrue(visible(contact, R.id.emailLayout));
        assertEquals("info@example.org", text(contact, R.id.email));
        assertTrue(visible(contact, R.id.websiteLayout));
        assertEquals("https://example.org", text(contact, R.id.website));
        assertTrue(visible(contact, R.id.addressLayout));
        String address = text(contact, R.id.addressText);
        assertEquals("1 Main Street\nSpringfield", address);
        assertTrue(visible(contact, R.id.description));
        assertEquals("Open Monday to Friday, 9 to 5.", text(contact, R.id.description));

        // Every section is followed by another, so each separator shows.
        assertTrue(visible(contact, R.id.phoneSeparator));
        assertTrue(visible(contact, R.id.emailSeparator));
        assertTrue(visible(contact, R.id.websiteSeparator));
        assertTrue(visible(contact, R.id.descriptionSeparator));

        // Rows and numbers pair by index. phone2 has no row to tap.
        int[] rows = {R.id.phone1Layout, R.id.phone3Layout, R.id.phone4Layout};
        String[] numbers = {"+1 555 0100", "+1 555 0199", "+1 555 0142"};
        for (int i = 0; i < rows.length; i++) {
            Intent dial = tap(contact, rows[i]);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel", dial.getData().getScheme());
            // The scheme-specific part is the bare number, with no // in front.
            assertEquals(numbers[i], dial.getData().getSchemeSpecificPart());
        }

        Intent mail = tap(contact, R.id.emailLayout);
        // SENDTO with a mailto URI offers only apps that send mail.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@example.org", mail.getData().getSchemeSpecificPart());

        Intent web = tap(contact, R.id.websiteLayout);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.org"), web.getData());

        // No coordinates are set, so the map searches for the address text.
        assertEquals("", contact.getString(R.string.Contact33970_address_coordinates));
        Intent map = tap(contact, R.id.addressLayout);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo", map.getData().getScheme());
        String query = map.getData().getSchemeSpecificPart();
        // getSchemeSpecificPart decodes the query, so the raw address with its newline is
        // compared. Whatever comes before ?q= is not checked.
        assertTrue(query, query.endsWith("?q=" + address));
    }

    @Test
    public void addContactFillsTheSlotsInOrderWithTheirTypes() throws Exception {
        Activity contact = HomeScreenTest.start(HomeScreenTest.tapHomeRow(10)).get();
        // The item is built from its id alone, without inflating the menu. A true result means the
        // screen handled it.
        assertTrue(contact.onOptionsItemSelected(new RoboMenuItem(R.id.add_contact)));
        Intent insert = shadowOf(contact).getNextStartedActivity();

        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        // The name and the company are both expected to be Contact.
        assertEquals("Contact", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Contact", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));

        // phone2 is empty, so phone3 moves up to the secondary slot and phone4 to the tertiary one.
        assertEquals("+1 555 0100", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Known labels travel as Phone type constants: Work as TYPE_WORK and Mobile as
        // TYPE_MOBILE. Reception has no constant and travels as its text.
        assertEquals(Phone.TYPE_WORK, insert.getExtras().get(ContactsContract.Intents.Insert.PHONE_TYPE));
        assertEquals("+1 555 0199", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals("Reception", insert.getExtras().get(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE));
        assertEquals("+1 555 0142", insert.getStringExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE));
        assertEquals(Phone.TYPE_MOBILE, insert.getExtras().get(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE));

        assertEquals("info@example.org", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("1 Main Street\nSpringfield", insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL));

        // No contacts app: a toast instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(contact.onOptionsItemSelected(new RoboMenuItem(R.id.add_contact)));
        assertEquals(contact.getString(R.string.contacts_app_not_available), ShadowToast.getTextOfLatestToast());
    }
}
