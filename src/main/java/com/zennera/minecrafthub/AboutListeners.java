/*
 * Holds a click listener that opens a one-button dialog with the Pocket Edition question as its
 * title and the answer as its text, both from string resources.
 */
package com.zennera.minecrafthub;

import android.view.View;

import unnamed.CustomDialogBuilder;

/** Shows the answer to the Pocket Edition question. */
class AboutFaqClickListener implements View.OnClickListener {
    About activity;

    AboutFaqClickListener(About activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new CustomDialogBuilder(activity).title(R.string.about_faq_pocket_edition)
            .content(R.string.about_faq_pocket_edition_answer)
            .positiveText(android.R.string.ok).build().show();
    }
}
