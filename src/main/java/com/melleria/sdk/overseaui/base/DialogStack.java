/*
 * Tracks SDK dialogs newest first in one process-wide deque; show registers a dismiss listener
 * that removes the dialog, so a dialog closed by any path leaves the stack.
 */
package com.melleria.sdk.overseaui.base;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * SDK 显示中的对话框，后显示的在上面；对话框关闭时自动出栈
 */
public class DialogStack {
    private static final DialogStack INSTANCE = new DialogStack();

    private final Deque<Dialog> mDialogs = new ArrayDeque<>();

    public static DialogStack getInstance() {
        return INSTANCE;
    }

    public void show(Dialog dialog) {
        mDialogs.push(dialog);
        // Replaces any dismiss listener the caller had set on the dialog.
        dialog.setOnDismissListener(d -> mDialogs.remove(dialog));
        dialog.show();
    }

    /**
     * 关闭该界面上最上面的 SDK 对话框
     */
    public void pop(Activity activity) {
        // The deque iterates from the most recently shown dialog downward.
        Iterator<Dialog> iterator = mDialogs.iterator();
        while (iterator.hasNext()) {
            Dialog dialog = iterator.next();
            if (dialog.getOwnerActivity() == activity) {
                // Removed before dismiss, so the listener's own remove finds nothing.
                iterator.remove();
                dialog.dismiss();
                return;
            }
        }
    }
}
