/*
 * Shows a toast with a short duration unless one is passed.
 */
package com.telvotra.carthami.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Only the first extra argument is used as the duration; any further ones are ignored.
     */
    public static void showToast(Context context, String text, int... args) {
        if (args != null && args.length > 0) {
            Toast.makeText(context, text, args[0]).show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
