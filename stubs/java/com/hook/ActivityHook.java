// Stand-in for the activity hook library the app attaches at start. It does nothing.
package com.hook;

import android.app.Activity;

public class ActivityHook {
    public static void attach(Activity activity) {
    }
}
