/*
 * Holds at most one progress dialog in a static field, shown with no title or message.
 */
package com.rallerex.witkeyhelp.util.viewUtil;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    private static ProgressDialog progress;

    public static void showProgress(Context context) {
        // A second call replaces the stored reference, so dismissProgress then closes only the
        // newest dialog.
        progress = ProgressDialog.show(context, null, null);
    }

    public static void dismissProgress() {
        // Calling this with no dialog showing, or twice in a row, does nothing.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
