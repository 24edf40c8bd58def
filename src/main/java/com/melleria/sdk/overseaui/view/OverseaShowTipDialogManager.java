/*
 * Builds the guest-account confirmation dialog from named string resources and shows it through
 * DialogStack, so it leaves the stack once dismissed. Each of its three buttons forwards to the
 * caller; the strings need BaseFramework's host Context to be set.
 */
package com.melleria.sdk.overseaui.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.utils.SeaResUtil;

/**
 * 国际版的提示对话框
 */
public class OverseaShowTipDialogManager {
    private static final OverseaShowTipDialogManager INSTANCE = new OverseaShowTipDialogManager();

    public static OverseaShowTipDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * 对话框左右两个按钮的点击
     */
    public interface DClickListener {
        boolean right();

        boolean left();
    }

    /**
     * 新建游客前的确认：右边确认、左边取消，中间的按钮去选择其他登录方式（otherLogin）
     */
    public void showCreateGuestTip(Activity activity, DClickListener listener, SingleCall otherLogin) {
        // Not cancelable, so back and outside touches don't close it; a button click closes it,
        // and otherLogin receives null. The booleans from right and left are not read here.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(SeaResUtil.getString("lt_android_create_guest_tip"))
                .setPositiveButton(SeaResUtil.getString("lt_android_confirm"), (d, which) -> listener.right())
                .setNegativeButton(SeaResUtil.getString("lt_android_cancel"), (d, which) -> listener.left())
                .setNeutralButton(SeaResUtil.getString("lt_android_other_login"), (d, which) -> otherLogin.call(null))
                .setCancelable(false)
                .create();
        DialogStack.getInstance().show(dialog);
    }
}
