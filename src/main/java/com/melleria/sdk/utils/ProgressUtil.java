/*
 * Keeps at most one progress dialog in a static field: show dismisses any current one before
 * creating the next.
 */
package com.melleria.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * SDK 的加载框，同一时间只显示一个
 */
public class ProgressUtil {
    private static ProgressDialog sDialog;

    public static void show(Activity activity, String message, DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage(message);
        sDialog.setOnCancelListener(cancelListener);
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null) {
            sDialog.dismiss();
            // Cleared so a second dismiss does nothing; cancelling with back leaves the field set
            // until the next show or dismiss.
            sDialog = null;
        }
    }
}
