/*
 * Shows an about screen built from string resources. The version, contact and follow lines have
 * their "{0}" and "{1}" placeholders replaced with the app version or HTML anchor markup, are
 * parsed with Html.fromHtml, and get a LinkMovementMethod so the anchors respond to taps. The FAQ
 * line instead gets a click listener constructed with this activity. The toolbar's up button
 * closes the screen.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class About extends ActionBarActivity {
    Activity activity = this;
    TextView twitterView;
    TextView emailView;
    TextView versionView;
    TextView faqView;
    String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        versionView = (TextView) findViewById(R.id.about_version);
        emailView = (TextView) findViewById(R.id.about_email);
        twitterView = (TextView) findViewById(R.id.about_follow_twitter);
        faqView = (TextView) findViewById(R.id.about_faq_pocket_edition);
        // Reads the installed package's versionName from the package manager. Any exception, such
        // as the package not being found, falls back to the fixed "2.0" string so the substitution
        // below still has a value.
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch  (Exception e) {
            versionName = "2.0";
        }
        // replace() swaps literal placeholder text before HTML parsing. For example, a resource
        // reading "v{0} by {1}" would become the version followed by an anchor that fromHtml turns
        // into a link span.
        versionView.setText(Html.fromHtml(getResources().getString(R.string.app_version_subtitle).replace("{0}", versionName).replace("{1}", "<a href=http://twitter.com/exampledev>@ExampleDev</a>")));
        // Without a LinkMovementMethod the parsed anchors are styled as links, but tapping them
        // does nothing.
        versionView.setMovementMethod(LinkMovementMethod.getInstance());
        emailView.setText(Html.fromHtml(getResources().getString(R.string.about_email).replace("{0}", "<a href=mailto:support@skinapp.example>support@skinapp.example</a>")));
        emailView.setMovementMethod(LinkMovementMethod.getInstance());
        twitterView.setText(Html.fromHtml(getResources().getString(R.string.about_follow_twitter).replace("{0}", "<a href=http://twitter.com/exampledev>@ExampleDev</a>")));
        twitterView.setMovementMethod(LinkMovementMethod.getInstance());
        faqView.setOnClickListener(new AboutFaqClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty. Navigation
        // relies only on the home item below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home. finish() returns to whichever
            // activity started this one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
