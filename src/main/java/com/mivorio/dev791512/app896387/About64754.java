/*
 * Fills an about screen from string resources and lets the user open the configured links. Each
 * text view and link icon is set only when its resource string is non-empty, and any view the
 * layout lacks is skipped. Every link icon's click goes to openUrl, which uses UrlUtils.isAppLink
 * to choose between BrowserLauncher.openInApp and openInBrowser and reports a failure with a
 * toast. AdManager.showAd is called from onCreate and again from onDelayedAdLoad, and most other
 * lifecycle overrides only delegate to the superclass.
 */
package com.mivorio.dev791512.app896387;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class About64754 extends MivorioActivity {

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.About64754_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "About";
	}

	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	private static ReachabilityChecker reachabilityChecker =
			new ReachabilityChecker();

	protected boolean isParentReachable() {
		return reachabilityChecker.isReachable(this, "material");
	}

	/**
	 * -1 marks an index not yet resolved; onCreate fills it only in that state.
	 */
	int cachedIndex = -1;

	private int savedIndex = -1;

	@Override
	public String[] getParentClassNamesArray() {
		// Parent class names come from a string-array resource, so they can change without code
		// changes.
		return (getResources().getStringArray(R.array.activity_000_classes));
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.about_us_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityInitializer.initialize(this);
		// Instance fields restart at -1 for each new activity instance, so in practice this
		// resolves once per instance.
		if (cachedIndex == -1) {
			cachedIndex = IndexResolver.resolve(this);
		}
		setToolbarTitle(R.string.About64754_activity_title);
		final TextView name = this.findViewById(R.id.name);

		if (name != null) {
			String text = this.getString(R.string.About64754_name);

			// An empty string leaves the view with whatever visibility the layout declares.
			if (!text.equals("")) {
				name.setText(text);
				name.setVisibility(View.VISIBLE);
			}
		}
		final TextView title = this.findViewById(R.id.title);

		if (title != null) {
			String text = this.getString(R.string.About64754_title);

			if (!text.equals("")) {
				title.setText(text);
				title.setVisibility(View.VISIBLE);
			}
		}
		final TextView description = this.findViewById(R.id.description);

		if (description != null) {
			String text = this.getString(R.string.About64754_description);

			if (!text.equals("")) {
				// The description resource is parsed as HTML, so markup in the string shows as
				// formatted text rather than literal tags.
				description.setText(Html.fromHtml(text));
				description.setVisibility(View.VISIBLE);
			}
		}
		final RelativeLayout buttonLayout = this.findViewById(R.id.buttonLayout);

		// The row is made visible by whichever link below is non-empty first; if all five strings
		// are empty, it keeps its layout visibility.
		if (buttonLayout != null) {
			final ImageView aboutUsFacebook = this.findViewById(R.id.aboutUsFacebook);

			if (aboutUsFacebook != null) {
				// Declared final so the anonymous click listener can capture it; the same pattern
				// repeats for each link icon below.
				final String url =
						this.getString(R.string.About64754_facebook);

				if (!url.equals("")) {
					buttonLayout.setVisibility(View.VISIBLE);
					aboutUsFacebook.setVisibility(View.VISIBLE);
					aboutUsFacebook.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							About64754.this.openUrl(url);
						}
					});
				}
			}
			final ImageView aboutUsTwitter = this.findViewById(R.id.aboutUsTwitter);

			if (aboutUsTwitter != null) {
				final String url =
						this.getString(R.string.About64754_twitter);

				if (!url.equals("")) {
					buttonLayout.setVisibility(View.VISIBLE);
					aboutUsTwitter.setVisibility(View.VISIBLE);
					aboutUsTwitter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							About64754.this.openUrl(url);
						}
					});
				}
			}
			final ImageView aboutUsLinkedIn = this.findViewById(R.id.aboutUsLinkedIn);

			if (aboutUsLinkedIn != null) {
				final String url =
						this.getString(R.string.About64754_linkedin);

				if (!url.equals("")) {
					buttonLayout.setVisibility(View.VISIBLE);
					aboutUsLinkedIn.setVisibility(View.VISIBLE);
					aboutUsLinkedIn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							About64754.this.openUrl(url);
						}
					});
				}
			}
			final ImageView aboutUsGooglePlus = this.findViewById(R.id.aboutUsGooglePlus);

			if (aboutUsGooglePlus != null) {
				final String url =
						this.getString(R.string.About64754_googleplus);

				if (!url.equals("")) {
					buttonLayout.setVisibility(View.VISIBLE);
					aboutUsGooglePlus.setVisibility(View.VISIBLE);
					aboutUsGooglePlus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							About64754.this.openUrl(url);
						}
					});
				}
			}
			final ImageView aboutUsWebsite = this.findViewById(R.id.aboutUsWebsite);

			if (aboutUsWebsite != null) {
				final String url =
						this.getString(R.string.About64754_website);

				if (!url.equals("")) {
					buttonLayout.setVisibility(View.VISIBLE);
					aboutUsWebsite.setVisibility(View.VISIBLE);
					aboutUsWebsite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							About64754.this.openUrl(url);
						}
					});
				}
			}
		}
		findViewById(R.id.contentAdLayout);

		AdManager.showAd();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDelayedAdLoad() {
		// The ad request is repeated here after the superclass has handled the delayed load.
		super.onDelayedAdLoad();
		findViewById(R.id.contentAdLayout);

		AdManager.showAd();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public final void openUrl(String url) {
		// Links that are not classed as app links go to openInApp. If no activity can handle the
		// intent, an ActivityNotFoundException results, and a short toast is shown so the screen
		// does not crash.
		if (!UrlUtils.isAppLink(Uri.parse(url))) {
			try {
				BrowserLauncher.openInApp(this, url);
			} catch (ActivityNotFoundException exception) {
				Toast.makeText(this,
						R.string.no_app_found_to_open_url,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// App links go to openInBrowser instead. A false return shows failed_to_open_url with
			// the url filled into the message.
			if (!BrowserLauncher.openInBrowser(this, url)) {
				Toast.makeText(this,
						this.getString(
								R.string.failed_to_open_url,
								url),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
