/*
 * Shows the skin list for one chosen directory. onCreate restores the selected directory index and
 * flags, first from the saved instance state and otherwise from the "mainPreferences" store, and
 * turns that index into a File. It then wires up the drawer of directories, the RecyclerView of
 * skins, pull-to-refresh and the floating button. Drawer picks, refresh gestures, menu items and
 * result codes from launched screens all end in loadSkins, which runs a MainSkinLoader on a new
 * thread. selectedDirectory is the shared state: 0 to 3 are fixed locations and 4 and up index
 * customDirectoryPaths, so loadCustomDirectories must run before any index above 3 is resolved.
 * When not licensed, a license check starts, and onCreateDialog supplies its failure dialog.
 */
package com.zennera.minecrafthub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hook.ActivityHook;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

import ru.lenovo.banner_2;

import unnamed.CustomDialog;
import unnamed.CustomDialogBuilder;
import unnamed.DeviceObfuscator;
import unnamed.LicenseValidator;
import unnamed.LicenseResultCallback;
import unnamed.LicensePolicy;
import unnamed.DrawerAdapter;
import unnamed.SkinAdapter;
import unnamed.UiUtils;
import unnamed.ObjectSerializer;
import unnamed.SkinDirectories;

public class MainActivity extends ActionBarActivity {
	RecyclerView.LayoutManager layoutManager;
	SwipeRefreshLayout refresher;
	RecyclerView recyclerView;
	SkinAdapter skinAdapter;
	DrawerAdapter drawerAdapter;
	LinearLayout errorLayout;
	ListView drawerList;
	DrawerLayout drawerLayout;
	SharedPreferences preferences;
	/**
	 * Null means no usable directory; loadSkins then shows errorLayout instead of loading.
	 */
	File skinDirectory = null;
	MainActivity activity = this;
	RelativeLayout contentLayout;
	FloatingActionButton fab;

	/**
	 * Drawer position: 0 default, 1 downloads, 2 pictures, 3 Pocket Edition, and n above 3 means
	 * customDirectoryPaths entry n-4, so position 5 reads index 1; saved under
	 * "selectedDirectory".
	 */
	public int selectedDirectory = 0;
	/**
	 * Read with the same index as customDirectoryPaths and handed to DrawerAdapter together with
	 * it.
	 */
	ArrayList customDirectoryNames = null;
	ArrayList customDirectoryPaths = null;
	/**
	 * Read from and written to preferences, so once true it skips all license setup in onCreate on
	 * later launches.
	 */
	boolean isLicensed = false;
	boolean isChecking = false;
	boolean didCheck = false;
	boolean pendingFlag = false;
	boolean hasSeenDrawer = false;
	
	private static final byte[] salt = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	private LicenseValidator licenseChecker;
	
	private Handler handler;
	
	private LicenseResultCallback licenseCallback;
	String androidId;

	/**
	 * Clears didCheck and sets isChecking before starting, so the callback sees a check in
	 * progress. It needs licenseChecker and licenseCallback, which onCreate builds only when
	 * isLicensed is false.
	 */
	final void checkLicense() {
		didCheck = false;
		isChecking = true;
		setProgressBarIndeterminateVisibility(true);
		licenseChecker.check(licenseCallback);
	}
	
	/**
	 * Both lists are kept as serialized strings; a missing key yields the default list, serialized
	 * and then at once deserialized. Any exception, such as an unreadable string or a failed cast,
	 * replaces both lists with the defaults, so the two lists never mix stored and default data.
	 */
	public void loadCustomDirectories() {
		try {
			customDirectoryPaths = (ArrayList) ObjectSerializer.deserialize(preferences.getString("customDirectoryPaths", ObjectSerializer.serialize(SkinDirectories.defaultPaths())));
			customDirectoryNames = (ArrayList) ObjectSerializer.deserialize(preferences.getString("customDirectoryNames", ObjectSerializer.serialize(SkinDirectories.defaultNames())));
			// Throws if either list failed to load, so the defaults are used instead.
			int directoryCount = customDirectoryPaths.size();
			int directoryTitleCount = customDirectoryNames.size();
		} catch (Exception e) {
			customDirectoryPaths = SkinDirectories.defaultPaths();
			customDirectoryNames = SkinDirectories.defaultNames();
		}
	}
	
	/**
	 * Sets selectedDirectory and the adapter highlight before resolving the directory, so if the
	 * custom lookup throws (position past the list) the highlight moves but skinDirectory stays as
	 * it was; the exception is swallowed. Downloads is requested here with true, unlike the false
	 * used in onCreate.
	 */
	public void onDrawerItemSelected(ListView parent, View view, int position) {
		try {
			selectedDirectory = position;
			drawerAdapter.selectedPosition = selectedDirectory;
			drawerAdapter.notifyDataSetChanged();
			drawerAdapter.selectedPosition = position;
			if (selectedDirectory == 0) {
				skinDirectory = SkinDirectories.getDefaultDirectory(activity);
				loadSkins(true, false);
			} else if (selectedDirectory == 1) {
				skinDirectory = SkinDirectories.getDownloadsDirectory(true);
				loadSkins(true, false);
			} else if (selectedDirectory == 2) {
				skinDirectory = SkinDirectories.getPicturesDirectory(activity);
				loadSkins(true, false);
			} else if (selectedDirectory == 3) {
				skinDirectory = SkinDirectories.getPocketEditionDirectory(activity);
				loadSkins(true, false);
			} else if (selectedDirectory > 3) {
				skinDirectory = new File((String) customDirectoryPaths.get(selectedDirectory - 4));
				loadSkins(true, false);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * hadZero is passed only to the dismiss listener; the menu path always passes false.
	 */
	public void showCreateSkinDialog(boolean hadZero) {
		CustomDialog dialogBox = new CustomDialogBuilder(activity).title(R.string.alert_create_new_skin).customView(R.layout.skin_create_choice_dialog).build();
		RelativeLayout newButton = (RelativeLayout) dialogBox.getCustomView().findViewById(R.id.skin_create_new_button);
		RelativeLayout downloadButton = (RelativeLayout) dialogBox.getCustomView().findViewById(R.id.skin_create_download_button);
		downloadButton.setOnClickListener(new MainDownloadSkinClickListener(this, dialogBox));

		newButton.setOnClickListener(new MainNewSkinClickListener(this, dialogBox));
		
		dialogBox.setOnDismissListener(new MainCreateDialogDismissListener(this, hadZero));
		dialogBox.show();
	}
	
	/**
	 * A null directory shows errorLayout and stops the spinner. Otherwise the spinner is switched
	 * on and the loader runs off the UI thread, with a Handler created on this (UI) thread.
	 */
	public void loadSkins(boolean shouldVibrate, boolean shouldForce) {
		if (skinDirectory != null) {
			refresher.setRefreshing(true);
			final Handler skinHandler = new Handler();
			Thread skinLoader = new Thread(new MainSkinLoader(this, shouldVibrate, skinHandler, shouldForce));
			skinLoader.start();
		} else {
			contentLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			refresher.setRefreshing(false);
		}
	}

	/**
	 * commit writes at once; any failure is ignored, so settings may silently stay unsaved.
	 */
	public void saveSettings() {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("selectedDirectory", selectedDirectory);
			editor.putBoolean("isLicensed", isLicensed);
			editor.putBoolean("hasSeenNavigationDrawer", hasSeenDrawer);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Dispatches on resultCode, not requestCode: 77 reloads, 777 runs MainReloadRunnable on a new
	 * thread, 1337 forces a reload, and any other code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 77) {
			loadSkins(true, false);
		} else if (resultCode == 777) {
			final Handler imageHandler = new Handler();
			Thread imageLoader = new Thread(new MainReloadRunnable(this, imageHandler));
			imageLoader.start();
		} else if (resultCode == 1337) {
			loadSkins(true, true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		banner_2.lenovo(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		androidId = android.provider.Settings.Secure.getString(this.getContentResolver(),
												android.provider.Settings.Secure.ANDROID_ID);
		preferences = getSharedPreferences("mainPreferences", Context.MODE_PRIVATE);
		layoutManager = new LinearLayoutManager(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		drawerList = (ListView) findViewById(R.id.main_drawer_list);
		recyclerView = (RecyclerView) findViewById(R.id.skin_list);
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
		contentLayout = (RelativeLayout) findViewById(R.id.main_content);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		errorLayout = (LinearLayout) findViewById(R.id.skin_list_error);
		refresher = (SwipeRefreshLayout) findViewById(R.id.skin_list_refresher);
		// Saved instance state wins over preferences; didCheck is read only from the Bundle.
		if (savedInstanceState != null) {
			selectedDirectory = savedInstanceState.getInt("selectedDirectory", 0);
			isLicensed = savedInstanceState.getBoolean("isLicensed", isLicensed);
			didCheck = savedInstanceState.getBoolean("didCheck", didCheck);
			hasSeenDrawer = savedInstanceState.getBoolean("hasSeenNavigationDrawer", hasSeenDrawer);
		} else {
			isLicensed = preferences.getBoolean("isLicensed", isLicensed);
			selectedDirectory = preferences.getInt("selectedDirectory", 0);
			hasSeenDrawer = preferences.getBoolean("hasSeenNavigationDrawer", hasSeenDrawer);
		}
		// Must come before the index check below, which reads customDirectoryPaths for indices
		// above 3.
		loadCustomDirectories();

		// A custom directory that is gone or cannot be read falls back to the default on a fresh
		// start, but becomes null after a recreation, which leads to the error layout.
		if (selectedDirectory > 3) {
			try {
				skinDirectory = new File((String) customDirectoryPaths.get(selectedDirectory - 4));
				if (skinDirectory == null || !skinDirectory.exists()) {
					if (savedInstanceState == null) {
						skinDirectory = SkinDirectories.getDefaultDirectory(activity);
					} else {
						skinDirectory = null;
					}
				}
			} catch (Exception e) {
				if (savedInstanceState == null) {
					skinDirectory = SkinDirectories.getDefaultDirectory(activity);
				} else {
					skinDirectory = null;
				}
			}
		} else {
			// Fixed entries; a null result for any of them falls back to the default directory.
			if (selectedDirectory == 0) {
				skinDirectory = SkinDirectories.getDefaultDirectory(activity);
			} else if (selectedDirectory == 1) {
				skinDirectory = SkinDirectories.getDownloadsDirectory(false);
			} else if (selectedDirectory == 2) {
				skinDirectory = SkinDirectories.getPicturesDirectory(activity);
			} else if (selectedDirectory == 3) {
				skinDirectory = SkinDirectories.getPocketEditionDirectory(activity);
			}
			if (skinDirectory == null) {
				skinDirectory = SkinDirectories.getDefaultDirectory(activity);
			}
		}
		// Reached when the fallback itself is null or a recreated custom directory was missing.
		if (skinDirectory == null) {
			contentLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
		setSupportActionBar(toolbar);

		// The final false is the flag that SkinChooser passes as true.
		drawerAdapter = new DrawerAdapter(activity, customDirectoryPaths, customDirectoryNames, selectedDirectory, drawerLayout, false);
		drawerList.setAdapter(drawerAdapter);

		drawerList.setOnItemClickListener(new MainDrawerItemClickListener(this));
		
		UiUtils.setupDrawer(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		// With no directory, no SkinAdapter is set, so skinAdapter stays null.
		if (skinDirectory != null) {
			skinAdapter = new SkinAdapter(skinDirectory, selectedDirectory, this, false);
			recyclerView.setAdapter(skinAdapter);
		}

		fab.attachToRecyclerView(recyclerView);

		fab.setOnClickListener(new MainFabClickListener(this));
		refresher.setOnRefreshListener(new MainRefreshListener(this));
		refresher.setColorScheme(R.color.primaryColor, R.color.primaryColor, R.color.primaryColor, R.color.primaryColor);
		

		// The scroll listener is attached only below Honeycomb.
		if (UiUtils.sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
			recyclerView.setOnScrollListener(new MainScrollListener(this));
		}
		
		if (!isLicensed) {
			// Setup the handler and license checking objects.
			this.handler = new Handler();
			this.licenseCallback = new MainLicenseCallback(this);
			this.licenseChecker = new LicenseValidator(
				this,
				new LicensePolicy(this, new DeviceObfuscator(salt, this.getPackageName(), androidId)),
				"YOUR_BASE64_LICENSE_PUBLIC_KEY");
			
			// didCheck comes only from a saved Bundle, so a fresh start always checks when
			// unlicensed.
			if (!didCheck) {
				checkLicense();
				Log.i("Checking!", "Checking license!");
			} 
		}
		ActivityHook.attach(this);
	}

	/**
	 * Ignores id and always builds the license-failure dialog. It cannot be cancelled, so one of
	 * its buttons or the key listener must close it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setTitle(R.string.alert_license_failed)
			.setMessage(R.string.alert_license_invalid)
			.setPositiveButton("Buy", new MainBuyClickListener(this))
			.setNegativeButton(R.string.action_exit, new MainExitClickListener(this))
			.setNeutralButton(R.string.action_re_check, new MainRecheckClickListener(this))
			.setCancelable(false)
			.setOnKeyListener(new MainDialogKeyListener(this)).create();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main_activity, menu);
		return true;
	}

	/**
	 * Settings and About both use request code 77; onActivityResult acts on what they return, not
	 * on this code. Refresh forces a reload without vibration.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				Intent intent = new Intent(activity, AppSettings.class);
				activity.startActivityForResult(intent, 77);
				return true;
			case R.id.action_refresh:
				loadSkins(false, true);
				return true;
			case R.id.action_create_skin:
				showCreateSkinDialog(false);
				return true;
			case R.id.action_about_contact:
				Intent intent2 = new Intent(activity, About.class);
				activity.startActivityForResult(intent2, 77);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Saving on pause means preferences hold the latest selection even if the process is later
	 * killed.
	 */
	@Override
	public void onPause() {
		saveSettings();
		super.onPause();
	}

	/**
	 * isLicensed and didCheck are not written here, so on recreation onCreate keeps their current
	 * values.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedDirectory", selectedDirectory);
		outState.putBoolean("hasSeenNavigationDrawer", hasSeenDrawer);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Runs each time focus is gained until hasSeenDrawer is true; posting defers MainFocusRunnable
	 * until after the current message.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !hasSeenDrawer) {
			try {
				new Handler().post(new MainFocusRunnable(this));
			} catch (Exception e) {

			}
		}
	}
}
