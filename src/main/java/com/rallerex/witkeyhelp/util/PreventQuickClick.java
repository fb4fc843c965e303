/*
 * Drops taps that come within 500 ms of the last accepted tap, app-wide, through one static
 * timestamp.
 */
package com.rallerex.witkeyhelp.util;

import android.os.SystemClock;

public class PreventQuickClick {

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        // Only accepted taps move the timestamp. For example, taps at 1000, 1300 and 1600 ms give
        // false, true, false, since 1600 − 1000 = 600.
        lastClickTime = time;
        return false;
    }
}
