/*
 * Callbacks for MainActivity. Drawer, FAB, refresh and scroll listeners forward to the activity, a
 * two-phase loader fills the skin list, and a two-phase runnable rebuilds the drawer. The loader
 * and the drawer runnable first run on a worker thread and then post themselves to a Handler,
 * using a field set in the first run to tell the phases apart. License results set isChecking,
 * didCheck and isLicensed on the activity; a refusal shows dialog 0, whose buttons open the store
 * page, exit, or call checkLicense again.
 */
package com.zennera.minecrafthub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.CustomDialog;
import unnamed.DrawerAdapter;
import unnamed.LicenseResultCallback;
import unnamed.SkinAdapter;

class MainDrawerItemClickListener implements AdapterView.OnItemClickListener {
    MainActivity a;

    MainDrawerItemClickListener(MainActivity a) {
        this.a = a;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The activity handles the selection first, and then the drawer closes.
        a.onDrawerItemSelected((ListView) parent, view, position);
        a.drawerLayout.closeDrawers();
    }
}

class MainFabClickListener implements View.OnClickListener {
    MainActivity a;

    MainFabClickListener(MainActivity a) {
        this.a = a;
    }

    public void onClick(View view) {
        // The FAB passes false, while the loader passes true when the folder is empty.
        a.showCreateSkinDialog(false);
    }
}

class MainRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    MainActivity a;

    MainRefreshListener(MainActivity a) {
        this.a = a;
    }

    public void onRefresh() {
        a.loadSkins(true, true);
    }
}

/** Old platforms: pull-to-refresh only while the list is at its top. */
class MainScrollListener extends RecyclerView.OnScrollListener {
    MainActivity a;

    MainScrollListener(MainActivity a) {
        this.a = a;
    }

    public void onScrolled(RecyclerView view, int dx, int dy) {
        // canScrollVertically(-1) is false only at the top, so refresh is enabled exactly there.
        a.refresher.setEnabled(!view.canScrollVertically(-1));
    }
}

/**
 * Runs twice: on the loader thread it reads the folder, then on the handler it shows the result.
 * The list keeps its adapter when the files are the same, unless forced.
 */
class MainSkinLoader implements Runnable {
    MainActivity a;
    boolean vibrate;
    Handler handler;
    boolean force;
    /**
     * adapter doubles as the phase marker: null means the folder hasn't been read yet.
     */
    SkinAdapter adapter;
    boolean missing;

    MainSkinLoader(MainActivity a, boolean vibrate, Handler handler, boolean force) {
        this.a = a;
        this.vibrate = vibrate;
        this.handler = handler;
        this.force = force;
    }

    public void run() {
        if (adapter == null) {
            // missing is worked out on the worker thread together with the adapter, so the UI step
            // only reads results.
            missing = !a.skinDirectory.isDirectory();
            adapter = new SkinAdapter(a.skinDirectory, a.selectedDirectory, a, false);
            // Posting this same object runs the second branch on the handler's thread, because
            // adapter is now set.
            handler.post(this);
            return;
        }
        // A null skinAdapter covers the first load.
        if (force || a.skinAdapter == null || !adapter.files.equals(a.skinAdapter.files)) {
            a.skinAdapter = adapter;
            a.recyclerView.setAdapter(adapter);
        }
        a.refresher.setRefreshing(false);
        // A missing folder shows the error layout instead of the content. An existing but empty
        // folder shows the content and offers the create dialog.
        a.contentLayout.setVisibility(missing ? View.GONE : View.VISIBLE);
        a.errorLayout.setVisibility(missing ? View.VISIBLE : View.GONE);
        if (!missing && adapter.files.isEmpty()) {
            a.showCreateSkinDialog(true);
        }
        // Vibrator.vibrate takes milliseconds, so this gives a short pulse.
        if (vibrate) {
            ((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
        }
    }
}

/** Re-reads the custom folders on its thread, then rebuilds the drawer on the handler. */
class MainReloadRunnable implements Runnable {
    MainActivity a;
    Handler handler;
    /**
     * loaded marks the phase: false on the worker thread, and true once the object is posted to
     * the handler.
     */
    boolean loaded;

    MainReloadRunnable(MainActivity a, Handler handler) {
        this.a = a;
        this.handler = handler;
    }

    public void run() {
        if (!loaded) {
            // The custom folder lists are loaded off the UI thread, and the drawer adapter is
            // built from them on the handler.
            a.loadCustomDirectories();
            loaded = true;
            handler.post(this);
            return;
        }
        a.drawerAdapter = new DrawerAdapter(a, a.customDirectoryPaths, a.customDirectoryNames, a.selectedDirectory, a.drawerLayout, false);
        a.drawerList.setAdapter(a.drawerAdapter);
    }
}

class MainFocusRunnable implements Runnable {
    MainActivity a;

    MainFocusRunnable(MainActivity a) {
        this.a = a;
    }

    public void run() {
        // The drawer opens by itself only while hasSeenDrawer is false, and this run sets it.
        if (!a.hasSeenDrawer) {
            a.hasSeenDrawer = true;
            a.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}

class MainNewSkinClickListener implements View.OnClickListener {
    MainActivity a;
    CustomDialog dialog;

    MainNewSkinClickListener(MainActivity a, CustomDialog dialog) {
        this.a = a;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The dialog is dismissed before the new screen starts, and the current skin folder goes
        // along as the skinDirectory extra.
        dialog.dismiss();
        a.startActivityForResult(new Intent(a, CreateSkin.class).putExtra("skinDirectory", a.skinDirectory.toString()), 77);
    }
}

class MainDownloadSkinClickListener implements View.OnClickListener {
    MainActivity a;
    CustomDialog dialog;

    MainDownloadSkinClickListener(MainActivity a, CustomDialog dialog) {
        this.a = a;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        // Uses the same request code as MainNewSkinClickListener.
        a.startActivityForResult(new Intent(a, DownloadSkins.class).putExtra("skinDirectory", a.skinDirectory.toString()), 77);
    }
}

/** The dialog offered for an empty folder leaves the empty layout behind it. */
class MainCreateDialogDismissListener implements DialogInterface.OnDismissListener {
    MainActivity a;
    boolean hadZero;

    MainCreateDialogDismissListener(MainActivity a, boolean hadZero) {
        this.a = a;
        this.hadZero = hadZero;
    }

    public void onDismiss(DialogInterface dialog) {
        // With hadZero false, dismissing leaves both layouts as they were.
        if (hadZero) {
            a.contentLayout.setVisibility(View.GONE);
            a.errorLayout.setVisibility(View.VISIBLE);
        }
    }
}

/** Called on the checker's thread; the refusal dialog is shown on the UI thread. */
class MainLicenseCallback implements LicenseResultCallback, Runnable {
    MainActivity a;

    MainLicenseCallback(MainActivity a) {
        this.a = a;
    }

    public void allow(int reason) {
        // isChecking and didCheck are set on both outcomes; only allow sets isLicensed and calls
        // saveSettings.
        a.isChecking = false;
        a.didCheck = true;
        a.isLicensed = true;
        a.saveSettings();
    }

    public void dontAllow(int reason) {
        a.isChecking = false;
        a.didCheck = true;
        // No dialog is queued once the activity is finishing.
        if (!a.isFinishing()) {
            a.runOnUiThread(this);
        }
    }

    public void applicationError(int errorCode) {
        // An error is handled like a refusal, with errorCode passed as the reason.
        dontAllow(errorCode);
    }

    public void run() {
        a.showDialog(0);
    }
}

class MainBuyClickListener implements DialogInterface.OnClickListener {
    MainActivity a;

    MainBuyClickListener(MainActivity a) {
        this.a = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName())));
        // The activity closes after opening the store page.
        a.finish();
    }
}

class MainExitClickListener implements DialogInterface.OnClickListener {
    MainActivity a;

    MainExitClickListener(MainActivity a) {
        this.a = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        a.finish();
    }
}

class MainRecheckClickListener implements DialogInterface.OnClickListener {
    MainActivity a;

    MainRecheckClickListener(MainActivity a) {
        this.a = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        a.checkLicense();
    }
}

class MainDialogKeyListener implements DialogInterface.OnKeyListener {
    MainActivity a;

    MainDialogKeyListener(MainActivity a) {
        this.a = a;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the activity rather than just the dialog; returning false leaves every other
        // key to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            a.finish();
            return true;
        }
        return false;
    }
}
