/*
 * Shows a short toast with the given text.
 */
package com.rallerex.witkeyhelp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showTextShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
