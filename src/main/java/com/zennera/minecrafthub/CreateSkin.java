/*
 * Creates a new skin file from a built-in template. The caller passes the target folder in the
 * "skinDirectory" extra. updateTemplate shows the chosen template's name and a front render, and a
 * text watcher, a template button listener and a preview layout listener all receive this
 * activity. Saving writes the selected template as "<name>.png" in that folder, and finish() then
 * sets result code 77 so the caller can tell a skin was added. Only the template index is kept
 * across a configuration change.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import unnamed.SkinFiles;
import unnamed.SkinFormatUtil;

public class CreateSkin extends ActionBarActivity {
    Activity activity = this;
    EditText nameInput;
    Button templateInput;
    TextView templateOutput;
    ImageView templatePreview;
    File skinDirectory;
    /**
     * Gates the save action: while this is false, choosing save only shows an invalid-name toast
     * and writes nothing.
     */
    boolean nameValid = false;
    /**
     * Index handed to SkinFiles for both the preview and the saved bitmap. It is 0 until changed
     * or restored from saved state.
     */
    int selectedTemplate = 0;
    /**
     * Set just before finish() on a successful save, so finish() knows to report result 77.
     */
    boolean saved = false;


    /**
     * Substitutes the template's display name for "{0}" in the output string, then loads the
     * template and renders its front into the preview view. The view and three flags are passed
     * through to the renderer. Any exception is caught, leaving the text and image as they were.
     */
    public void updateTemplate(int templateId){
        try {
            templateOutput.setText(getResources().getString(R.string.info_create_skin_template_output).replace("{0}", SkinFiles.templateName(templateId)));
            templatePreview.setImageBitmap(SkinFormatUtil.renderFront(SkinFiles.loadTemplate(activity, templateId), activity, templatePreview, true, true, false));
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        // Tell the caller that a new skin was saved
        if(saved) {
            // Any other exit, including the up arrow or a back press, leaves the default result.
            setResult(77);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_skin);
        Intent intent = getIntent();
        // The extra is a precondition: new File(null) throws, so starting this activity without
        // "skinDirectory" fails here.
        skinDirectory = new File(intent.getStringExtra("skinDirectory"));
        if (savedInstanceState != null) {
            // Restored before the listeners below are attached, so they start from the template
            // chosen before the configuration change.
            selectedTemplate = savedInstanceState.getInt("selectedTemplate", selectedTemplate);
        }
        // Set up toolbar via support library
        Toolbar toolbar = (Toolbar) findViewById(R.id.create_skin_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        // Take references for views: text inputs, etc
        nameInput = (EditText) findViewById(R.id.create_skin_name_input);
        templateInput = (Button) findViewById(R.id.create_skin_template_input);
        templateOutput = (TextView) findViewById(R.id.create_skin_template_output);
        templatePreview = (ImageView) findViewById(R.id.create_skin_template_preview);
        // Attach listeners
        nameInput.addTextChangedListener(new SkinNameWatcher(this));
        templateInput.setOnClickListener(new TemplateClickListener(this));
        ViewTreeObserver vto = templatePreview.getViewTreeObserver();
        // A ViewTreeObserver that is no longer alive throws IllegalStateException when a listener
        // is added; this check avoids that.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new TemplatePreviewLayoutListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_skin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                if (nameValid) {
                    // The path is the folder, a slash, the name exactly as typed, and ".png". For
                    // example, folder /x and name "hero" give /x/hero.png. The template is loaded
                    // again here rather than reused from the preview.
                    SkinFiles.saveSkin(SkinFiles.loadTemplate(activity, selectedTemplate), new File(skinDirectory.toString() + "/" + nameInput.getText().toString() + ".png"));
                    Toast.makeText(activity, R.string.alert_save_skin_success_toast, Toast.LENGTH_LONG).show();
                    saved = true;
                    finish();
                } else {
                    Toast.makeText(activity, R.string.alert_save_skin_error_invalid_name, Toast.LENGTH_SHORT).show();
                }
                // Both branches return true, so the save item counts as handled even when nothing
                // was written.
                return true;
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
        // Save any properties we need to
        savedInstanceState.putInt("selectedTemplate", selectedTemplate);
    }
}
