/*
 * Holds shared UI helpers: the device's SDK level, read once when the class loads, and the wiring
 * of a drawer toggle onto a toolbar.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

public class UiUtils {
    public static int sdkVersion = Build.VERSION.SDK_INT;

    // Puts a drawer toggle (the hamburger button) on the toolbar.
    public static void setupDrawer(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, openRes, closeRes);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();
    }
}
