/*
 * Shows a contact card whose title, up to four phone numbers, email, website, address and
 * description all come from string resources, and offers a menu action that copies them into a new
 * device contact. onCreate reads each string once, reveals a row only when its string is
 * non-empty, and attaches click handlers that pass the value to BrowserLauncher for dialing,
 * mailing, browsing or mapping. Separators between sections appear only when there is content on
 * both sides. onToolbarSwatchReady later tints the row icons with the toolbar color.
 * onOptionsItemSelected reads the same resources again to build a contacts insert intent, mapping
 * each phone through nextPhoneKey, nextPhoneTypeKey and phoneTypeFromLabel.
 */
package com.mivorio.dev791512.app896387;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Contact33970 extends MivorioActivity {
  /**
   * Static, so one checker instance is shared by every Contact33970 instance; isParentReachable
   * delegates to it.
   */
  private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();
  /**
   * Starts at -1 as a not-yet-resolved marker; onCreate fills it from ThemeResolver only while it
   * still holds -1.
   */
  int themeColor = -1;
  private MenuItem addContactItem;
  private int pendingColor = -1;

  /**
   * Reads the activity_000_classes string array from resources on every call; nothing is cached.
   */
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  protected boolean isDetailActivity() {
    return false;
  }

  protected boolean isToolbarEnabled() {
    return true;
  }

  protected String getActivityTypeForAnalytics() {
    return "Contact";
  }

  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Contact33970_activity_title);
  }

  /**
   * The answer comes entirely from the shared static checker, given this activity and the fixed
   * key shown.
   */
  protected boolean isParentReachable() {
    return reachabilityChecker.isReachable(this, "material");
  }

  public void onBackPressed() {
    super.onBackPressed();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (themeColor == -1) {
      themeColor = ThemeResolver.resolveColor(this);
    }

    // Set the title
    setToolbarTitle(R.string.Contact33970_activity_title);

    // Get all the fields
    final String title = getString(R.string.Contact33970_title);
    // Each field is paired with a flag that is true only for a non-empty string. These flags drive
    // row visibility, which phone icon is shown and which separators appear, so all of them are
    // computed before any row is touched.
    final String phone1 = getString(R.string.Contact33970_phone1);
    boolean hasPhone1 = !phone1.equals("");
    final String phone2 = getString(R.string.Contact33970_phone2);
    boolean hasPhone2 = !phone2.equals("");
    final String phone3 = getString(R.string.Contact33970_phone3);
    boolean hasPhone3 = !phone3.equals("");
    final String phone4 = getString(R.string.Contact33970_phone4);
    boolean hasPhone4 = !phone4.equals("");
    final String email = getString(R.string.Contact33970_email);
    boolean hasEmail = !email.equals("");
    final String websiteURL = getString(R.string.Contact33970_website_url);
    boolean hasWebsite = !websiteURL.equals("");
    final String addressText = getString(R.string.Contact33970_address_text);
    boolean hasAddress = !addressText.equals("");
    final String description = getString(R.string.Contact33970_description);
    boolean hasDescription = !description.equals("");

    // The title view is filled and made visible only for a non-empty title; a missing view is
    // skipped silently, as with every lookup in this method.
    if (!title.equals("")) {
      // Set the title
      TextView titleTextView = findViewById(R.id.title);
      if (titleTextView != null) {
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);
      }
    }

    // Each phone row follows the same pattern: reveal the layout, set the number and label text,
    // and make the whole row dial the number on tap. If the row's layout is absent, nothing in the
    // block runs, including the label and the click handler.
    if (hasPhone1) {
      RelativeLayout phone1Layout = findViewById(R.id.phone1Layout);
      TextView phone1TextView = findViewById(R.id.phone1);
      TextView phone1Label = findViewById(R.id.phone1Label);
      findViewById(R.id.phone1Icon);

      if (phone1Layout != null) {
        phone1Layout.setVisibility(View.VISIBLE);
        if (phone1TextView != null) {
          phone1TextView.setText(phone1);
        }
        // Set the label
        final String phone1Label_text = getString(R.string.Contact33970_phone1_label);
        if (phone1Label != null) {
          phone1Label.setText(phone1Label_text);
        }
        // The listener captures the final local phone1, the string read during onCreate.
        phone1Layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            BrowserLauncher.callPhone(Contact33970.this, phone1);
          }
        });
      }
    }

    if (hasPhone2) {
      RelativeLayout phone2Layout = findViewById(R.id.phone2Layout);
      TextView phone2TextView = findViewById(R.id.phone2);
      TextView phone2Label = findViewById(R.id.phone2Label);
      ImageView phone2IconView = findViewById(R.id.phone2Icon);

      if (phone2Layout != null) {
        phone2Layout.setVisibility(View.VISIBLE);
        if (phone2TextView != null) {
          phone2TextView.setText(phone2);
        }
        // Set the label
        final String phone2Label_text = getString(R.string.Contact33970_phone2_label);
        if (phone2Label != null) {
          phone2Label.setText(phone2Label_text);
        }
        // Among rows 2 to 4, only the first visible phone row shows its icon, so phone2's icon
        // appears only when phone1 is empty. Example: phone1 empty and phone2 and phone3 set gives
        // phone2 an icon; phone3's stays as the layout declares it, because hasPhone2 is true in
        // phone3's test.
        if ((phone2IconView != null) && !hasPhone1) {
          // If phone1 is not visible, make the first number icon visible
          phone2IconView.setVisibility(View.VISIBLE);
        }
        phone2Layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            BrowserLauncher.callPhone(Contact33970.this, phone2);
          }
        });
      }
    }

    if (hasPhone3) {
      RelativeLayout phone3Layout = findViewById(R.id.phone3Layout);
      TextView phone3TextView = findViewById(R.id.phone3);
      TextView phone3Label = findViewById(R.id.phone3Label);
      ImageView phone3IconView = findViewById(R.id.phone3Icon);

      if (phone3Layout != null) {
        phone3Layout.setVisibility(View.VISIBLE);
        if (phone3TextView != null) {
          phone3TextView.setText(phone3);
        }
        // Set the label
        final String phone3Label_text = getString(R.string.Contact33970_phone3_label);
        if (phone3Label != null) {
          phone3Label.setText(phone3Label_text);
        }
        // Same first-row rule, extended: every earlier phone flag must be false.
        if ((phone3IconView != null) && (!hasPhone1) && (!hasPhone2)) {
          // If neither phone1 nor phone2 is visible, make the first number icon visible
          phone3IconView.setVisibility(View.VISIBLE);
        }
        phone3Layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            BrowserLauncher.callPhone(Contact33970.this, phone3);
          }
        });
      }
    }

    if (hasPhone4) {
      RelativeLayout phone4Layout = findViewById(R.id.phone4Layout);
      TextView phone4TextView = findViewById(R.id.phone4);
      TextView phone4Label = findViewById(R.id.phone4Label);
      ImageView phone4IconView = findViewById(R.id.phone4Icon);

      if (phone4Layout != null) {
        phone4Layout.setVisibility(View.VISIBLE);
        if (phone4TextView != null) {
          phone4TextView.setText(phone4);
        }
        // Set the label
        final String phone4Label_text = getString(R.string.Contact33970_phone4_label);
        if (phone4Label != null) {
          phone4Label.setText(phone4Label_text);
        }
        // Reached only when phones 1 to 3 are all empty, so phone4 is the only number and gets the
        // icon.
        if ((phone4IconView != null) && (!hasPhone1) && (!hasPhone2) && (!hasPhone3)) {
          // If none of phone 1-3 is visible then make the first number icon visible
          phone4IconView.setVisibility(View.VISIBLE);
        }
        phone4Layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            BrowserLauncher.callPhone(Contact33970.this, phone4);
          }
        });
      }
    }

    // Show the separator at the bottom (next to the phone numbers)
    if ((hasPhone1 || hasPhone2 || hasPhone3 || hasPhone4)
        && (hasEmail || hasWebsite || hasAddress)) {
      // Needs at least one phone and at least one of email, website or address. With only phones,
      // or with no phones at all, no divider is drawn below the phone block.
      View separator = findViewById(R.id.phoneSeparator);
      if (separator != null) {
        separator.setVisibility(View.VISIBLE);
      }
    }

    if (hasEmail) {
      RelativeLayout emailLayout = findViewById(R.id.emailLayout);
      TextView emailTextView = findViewById(R.id.email);
      findViewById(R.id.emailIcon);
      if (emailLayout != null) {
        emailLayout.setVisibility(View.VISIBLE);
        if (emailTextView != null) {
          emailTextView.setText(email);
        }
        emailLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            // A tap opens an email to this address through BrowserLauncher, passing empty strings
            // for the two remaining arguments.
            BrowserLauncher.sendEmail(Contact33970.this, email, "", "");
          }
        });
        // The email separator appears only when a website or address row follows it.
        if (hasWebsite || hasAddress) {
          // Show the separator
          View separator = findViewById(R.id.emailSeparator);
          if (separator != null) {
            separator.setVisibility(View.VISIBLE);
          }
        }
      }
    }

    if (hasWebsite) {
      RelativeLayout websiteLayout = findViewById(R.id.websiteLayout);
      TextView websiteTextView = findViewById(R.id.website);
      findViewById(R.id.websiteIcon);
      if (websiteLayout != null) {
        websiteLayout.setVisibility(View.VISIBLE);
        if (websiteTextView != null) {
          websiteTextView.setText(websiteURL);
        }
        websiteLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            // The ActivityNotFoundException catch turns a failed URL launch from openInApp into a
            // short toast instead of an uncaught exception in the click handler.
            try {
              BrowserLauncher.openInApp(Contact33970.this, websiteURL);
            } catch (ActivityNotFoundException e) {
              Toast.makeText(Contact33970.this, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
          }
        });
        if (hasAddress) {
          // Show the separator
          final View separator = findViewById(R.id.websiteSeparator);
          if (separator != null) {
            separator.setVisibility(View.VISIBLE);
          }
        }
      }
    }

    if (hasAddress) {
      RelativeLayout addressLayout = findViewById(R.id.addressLayout);
      TextView addressTextView = findViewById(R.id.addressText);
      findViewById(R.id.addressIcon);
      if (addressLayout != null) {
        addressLayout.setVisibility(View.VISIBLE);
        if (addressTextView != null) {
          // The address string is parsed as HTML, so markup in the resource renders as formatting
          // in the row.
          addressTextView.setText(Html.fromHtml(addressText));
        }
        // Read once here and captured by the click listener. An empty value switches the tap to a
        // lookup by address text.
        final String coordinates = getString(R.string.Contact33970_address_coordinates);
        addressLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            // Title is either the title of the activity or, if that's blank, the address text
            String mapTitle = title;
            // With an empty title, the map title becomes the address text stripped of markup by
            // Html.fromHtml(...).toString().
            if (mapTitle.equals("")) {
              mapTitle = Html.fromHtml(addressText).toString();
            }
            // Non-empty coordinates take priority over the address. The plain address string is
            // sent to the map only when the coordinates resource is empty.
            if (!coordinates.equals("")) {
              BrowserLauncher.showCoordinatesOnMap(Contact33970.this, coordinates, mapTitle);
            } else {
              BrowserLauncher.showAddressOnMap(Contact33970.this, Html.fromHtml(addressText).toString(), mapTitle);
            }
          }
        });
      }
    }

    if (hasDescription) {
      // Set the description
      TextView descriptionTextView = findViewById(R.id.description);
      View separator = findViewById(R.id.descriptionSeparator);
      // The description separator depends on a phone, email, website or address row being shown.
      // The title alone does not count, so a screen with only a title and a description has no
      // divider.
      if ((hasPhone1 || hasPhone2 || hasPhone3 || hasPhone4
           || hasEmail || hasWebsite || hasAddress)
          && separator != null) {
        // If anything other than the title is shown, a line separator should be shown
        separator.setVisibility(View.VISIBLE);
      }
      if (descriptionTextView != null) {
        descriptionTextView.setVisibility(View.VISIBLE);
        // Like the address, the description is parsed as HTML before display.
        descriptionTextView.setText(Html.fromHtml(description));
      }
    }

    findViewById(R.id.contentAdLayout);
    // The ad refresh runs last, after every row has been configured.
    AdManager.refresh();
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  protected void onStart() {
    super.onStart();
  }

  protected void onStop() {
    super.onStop();
  }

  /**
   * A background color of 0 leaves every icon untouched. Any other value is applied with SRC_IN,
   * which keeps each icon's shape from its alpha and replaces its colors with backgroundColor. All
   * seven icons are tinted whether or not their rows were made visible.
   */
  protected void onToolbarSwatchReady(int backgroundColor, int textColor) {
    if (backgroundColor != 0) {
      // Color the icons
      ImageView phone1Icon = findViewById(R.id.phone1Icon);
      if (phone1Icon != null) {
        phone1Icon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      }
      ImageView phone2Icon = findViewById(R.id.phone2Icon);
      if (phone2Icon != null) {
        phone2Icon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      }
      ImageView phone3Icon = findViewById(R.id.phone3Icon);
      if (phone3Icon != null) {
        phone3Icon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      }
      ImageView phone4Icon = findViewById(R.id.phone4Icon);
      if (phone4Icon != null) {
        phone4Icon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      }
      ImageView emailIcon = findViewById(R.id.emailIcon);
      if (emailIcon != null) {
        emailIcon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      }
      ImageView wwwIcon = findViewById(R.id.websiteIcon);
      if (wwwIcon != null) {
        wwwIcon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      }
      ImageView addressIcon = findViewById(R.id.addressIcon);
      if (addressIcon != null) {
        addressIcon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      }
    }
  }

  protected void onPause() {
    super.onPause();
  }

  protected void onResume() {
    super.onResume();
  }

  protected void setContentView() {
    // Supplies contact_us_main as the layout. Every view id looked up in this class is expected in
    // it, and absent ones are tolerated by the null checks.
    setContentView(R.layout.contact_us_main);
  }

  /*
   * Returns the extra key for the next phone number slot
   */
  private static String nextPhoneKey(String lastPhoneKey) {
    // Walks the three contacts-insert phone slots in order: an empty key means no slot is used yet
    // and gives PHONE, then SECONDARY_PHONE, then TERTIARY_PHONE. A fourth call returns
    // TERTIARY_PHONE again, which would overwrite the third number; onOptionsItemSelected avoids
    // that with its phoneCount check.
    if (lastPhoneKey.equals("")) {
      return ContactsContract.Intents.Insert.PHONE;
    } else if (lastPhoneKey.equals(ContactsContract.Intents.Insert.PHONE)) {
      return ContactsContract.Intents.Insert.SECONDARY_PHONE;
    } else if (lastPhoneKey.equals(ContactsContract.Intents.Insert.SECONDARY_PHONE)) {
      return ContactsContract.Intents.Insert.TERTIARY_PHONE;
    } else {
      // Only three phone slots exist; later numbers reuse the last one
      return ContactsContract.Intents.Insert.TERTIARY_PHONE;
    }
  }

  private static String nextPhoneTypeKey(String lastPhoneTypeKey) {
    // Kept in lockstep with nextPhoneKey: both start from an empty key and advance once per stored
    // number, so the type key always matches the slot of the number just stored.
    if (lastPhoneTypeKey.equals("")) {
      return ContactsContract.Intents.Insert.PHONE_TYPE;
    } else if (lastPhoneTypeKey.equals(ContactsContract.Intents.Insert.PHONE_TYPE)) {
      return ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE;
    } else if (lastPhoneTypeKey.equals(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE)) {
      return ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE;
    } else {
      // Only three phone slots exist; later numbers reuse the last one
      return ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE;
    }
  }

  /**
   * Compares the label with the four localized label strings and returns the matching
   * ContactsContract phone type; the fax label maps to TYPE_FAX_WORK and an empty label to
   * TYPE_WORK. Any other label returns 0, which callers treat as a custom label and send as text.
   */
  private int phoneTypeFromLabel(String labelText) {
    if (labelText.equals(getString(R.string.contact_us_phone_label_work))) {
      return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
    } else if (labelText.equals(getString(R.string.contact_us_phone_label_home))) {
      return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
    } else if (labelText.equals(getString(R.string.contact_us_phone_label_mobile))) {
      return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
    } else if (labelText.equals(getString(R.string.contact_us_phone_label_fax))) {
      return ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
    } else if (labelText.equals("")) {
      // A blank label counts as work
      return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
    }
    return 0;
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.contact_us_options_menu, menu);
    addContactItem = menu.findItem(R.id.add_contact);
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.add_contact) {
      // Create a new contact with the activity title as the name/company and its phone numbers
      int phoneCount = 0;
      String lastPhoneKey = "";
      String lastPhoneTypeKey = "";

      Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
      // Uses the activity title resource, not the on-screen Contact33970_title, as both the
      // contact name and the company.
      final String title = getString(R.string.Contact33970_activity_title);
      if (!title.equals("")) {
        intent.putExtra(ContactsContract.Intents.Insert.NAME, title);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, title);
      }

      // Set the phone numbers that exist
      final String phone1 = getString(R.string.Contact33970_phone1);
      if (!phone1.equals("")) {
        ++phoneCount;
        String phone1Label = getString(R.string.Contact33970_phone1_label);
        lastPhoneKey = nextPhoneKey(lastPhoneKey);
        lastPhoneTypeKey = nextPhoneTypeKey(lastPhoneTypeKey);
        intent.putExtra(lastPhoneKey, phone1);
        // A recognized label sends the int type; otherwise the label string itself goes under the
        // same type key.
        int phoneType = phoneTypeFromLabel(phone1Label);
        if (phoneType != 0) {
          intent.putExtra(lastPhoneTypeKey, phoneType);
        } else {
          // Label is something custom
          intent.putExtra(lastPhoneTypeKey, phone1Label);
        }
      }
      final String phone2 = getString(R.string.Contact33970_phone2);
      if (!phone2.equals("")) {
        ++phoneCount;
        String phone2Label = getString(R.string.Contact33970_phone2_label);
        lastPhoneKey = nextPhoneKey(lastPhoneKey);
        lastPhoneTypeKey = nextPhoneTypeKey(lastPhoneTypeKey);
        intent.putExtra(lastPhoneKey, phone2);
        int phoneType = phoneTypeFromLabel(phone2Label);
        if (phoneType != 0) {
          intent.putExtra(lastPhoneTypeKey, phoneType);
        } else {
          // Label is something custom
          intent.putExtra(lastPhoneTypeKey, phone2Label);
        }
      }
      final String phone3 = getString(R.string.Contact33970_phone3);
      if (!phone3.equals("")) {
        ++phoneCount;
        String phone3Label = getString(R.string.Contact33970_phone3_label);
        lastPhoneKey = nextPhoneKey(lastPhoneKey);
        lastPhoneTypeKey = nextPhoneTypeKey(lastPhoneTypeKey);
        intent.putExtra(lastPhoneKey, phone3);
        int phoneType = phoneTypeFromLabel(phone3Label);
        if (phoneType != 0) {
          intent.putExtra(lastPhoneTypeKey, phoneType);
        } else {
          // Label is something custom
          intent.putExtra(lastPhoneTypeKey, phone3Label);
        }
      }
      // Only three slots exist, so phone4 is added only when phones 1 to 3 filled fewer than
      // three; with all three set, phone4 is left out. phoneCount is not incremented here because
      // nothing reads it afterwards.
      if (phoneCount < 3) {
        final String phone4 = getString(R.string.Contact33970_phone4);
        if (!phone4.equals("")) {
          String phone4Label = getString(R.string.Contact33970_phone4_label);
          lastPhoneKey = nextPhoneKey(lastPhoneKey);
          lastPhoneTypeKey = nextPhoneTypeKey(lastPhoneTypeKey);
          intent.putExtra(lastPhoneKey, phone4);
          int phoneType = phoneTypeFromLabel(phone4Label);
          if (phoneType != 0) {
            intent.putExtra(lastPhoneTypeKey, phoneType);
          } else {
            // Label is something custom
            intent.putExtra(lastPhoneTypeKey, phone4Label);
          }
        }
      }

      final String email = getString(R.string.Contact33970_email);
      // Email and postal entries are always typed as work.
      if (!email.equals("")) {
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
      }

      // The postal value is the address resource with HTML markup removed through
      // Html.fromHtml(...).toString().
      final String address = getString(R.string.Contact33970_address_text);
      if (!address.equals("")) {
        // Copy the address text to insert
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, Html.fromHtml(address).toString());
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
      }

      try {
        // If no app handles the insert, a toast is shown. Either way the item counts as handled
        // and true is returned.
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, R.string.contacts_app_not_available, Toast.LENGTH_SHORT).show();
      }
      return true;
    }

    // Other menu items fall through to the base activity.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Repeats the ad refresh done at the end of onCreate, after super.onDelayedAdLoad() has run.
   */
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    findViewById(R.id.contentAdLayout);
    AdManager.refresh();
  }

}
