// Stand-in for the ad banner library the app calls at start. It shows no ad and does nothing.
package ru.lenovo;

import android.app.Activity;

public class banner_2 {
    public static void lenovo(Activity activity) {
    }
}
