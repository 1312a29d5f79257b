/*
 * Collects a username, a password and two toggles, then passes them with a skin file path from the
 * launching intent to a SkinUploadTask started from the toolbar's upload action. When the activity
 * is recreated, the field values come back through the instance-state bundle. On a fresh start
 * they come instead from the "uploadCredentials" preferences, but only if the remember toggle was
 * stored as checked. onStop writes the toggle, and the typed credentials when it is checked, back
 * to those preferences, so the next fresh onCreate reads what the last stop stored.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;

import unnamed.SkinUploadTask;

public class UploadSkin extends ActionBarActivity {

    // Global Fields
    SkinUploadTask uploadTask;
    /**
     * The same dialog instance is handed to every upload task built from the upload action.
     */
    ProgressDialog progressDialog;
    Activity activity = this;
    File skinFile;
    Bitmap skinBitmap;
    EditText usernameInput;
    EditText passwordInput;

    CheckBox rememberToggle;
    CheckBox girlToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_skin);

        // Set up the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.upload_skin_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);

        // Load in Text Input
        usernameInput = (EditText) findViewById(R.id.upload_skin_username_input);
        passwordInput = (EditText) findViewById(R.id.upload_skin_password_input);

        // Load in toggles
        rememberToggle = (CheckBox) findViewById(R.id.upload_skin_remember_toggle);
        girlToggle = (CheckBox) findViewById(R.id.upload_skin_girl_toggle);

        // A non-null bundle means the activity is being recreated, so its values take priority
        // over stored preferences; the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {

            usernameInput.setText(savedInstanceState.getString("upload_skin_username_input"));
            passwordInput.setText(savedInstanceState.getString("upload_skin_password_input"));

            rememberToggle.setChecked(savedInstanceState.getBoolean("upload_skin_remember_toggle", false));
            girlToggle.setChecked(savedInstanceState.getBoolean("upload_skin_girl_toggle", false));

        } else {

            // If not resuming any saved state, check for "remember me" stored state
            SharedPreferences sharedPrefs = getSharedPreferences("uploadCredentials", Context.MODE_PRIVATE);
            // The toggle is restored first and then decides whether the stored username and
            // password are copied into the inputs; missing entries fall back to empty strings.
            rememberToggle.setChecked(sharedPrefs.getBoolean("rememberCredentials", false));
            if(rememberToggle.isChecked()) {
                usernameInput.setText(sharedPrefs.getString("username", ""));
                passwordInput.setText(sharedPrefs.getString("password", ""));
            }

        }

        progressDialog = new ProgressDialog(activity);

        // Open up a passed-in file and convert it to a bitmap
        Intent i = getIntent();
        // Expects a "skinFile" string extra holding a file path from the launching activity.
        skinFile = new File(i.getStringExtra("skinFile"));
        skinBitmap = BitmapFactory.decodeFile(skinFile.toString());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upload_skin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_upload) {

            // A new task is built on every tap from the inputs' current text and the girl toggle;
            // the field keeps only the latest one, and that is the one onSaveInstanceState
            // cancels.
            uploadTask = new SkinUploadTask(activity,
                    usernameInput.getText().toString(),
                    passwordInput.getText().toString(),
                    progressDialog,
                    skinFile, girlToggle.isChecked());
            uploadTask.execute("");

            return true;

        }

        // The navigation button, shown with the clear icon set in onCreate, closes the screen
        // without uploading.
        if (id == android.R.id.home) {

            finish();

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // uploadTask stays null until the first upload tap; once one exists, saving state cancels
        // it so the upload does not carry on across recreation.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }

        savedInstanceState.putString("upload_skin_username_input", usernameInput.getText().toString());
        savedInstanceState.putString("upload_skin_password_input", passwordInput.getText().toString());

        savedInstanceState.putBoolean("upload_skin_remember_toggle", rememberToggle.isChecked());
        savedInstanceState.putBoolean("upload_skin_girl_toggle", girlToggle.isChecked());

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {

        // Runs every time the screen stops. The flag itself is always written, and unchecking
        // remember removes the stored username and password instead of leaving the old ones
        // behind.
        SharedPreferences sharedPrefs = getSharedPreferences("uploadCredentials", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean("rememberCredentials", rememberToggle.isChecked());
        if(rememberToggle.isChecked()) {
            prefsEditor.putString("username", usernameInput.getText().toString());
            prefsEditor.putString("password", passwordInput.getText().toString());
        } else {
            prefsEditor.remove("username").remove("password");
        }
        // commit writes synchronously before super.onStop, so a later fresh onCreate reads the
        // updated values.
        prefsEditor.commit();

        super.onStop();

    }

}
