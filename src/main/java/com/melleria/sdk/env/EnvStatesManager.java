/*
 * Keeps at most one label on the main Activity's window, shown only while the service-env switch
 * is "1".
 */
package com.melleria.sdk.env;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleria.base.BaseManager;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.ServiceEnvConfig;
import com.melleria.sdk.utils.SeaResUtil;

/**
 * 测试环境开启时在游戏主界面上显示一个小标签
 */
public class EnvStatesManager {
    private static final EnvStatesManager INSTANCE = new EnvStatesManager();

    private TextView mLabel;

    public static EnvStatesManager getInstance() {
        return INSTANCE;
    }

    public void setFloatingViewState() {
        // The old label is removed first, so calling again after a config change adds no
        // duplicate, and turning the switch off removes the label.
        if (mLabel != null && mLabel.getParent() != null) {
            ((ViewGroup) mLabel.getParent()).removeView(mLabel);
        }
        mLabel = null;
        ServiceEnvConfig envConfig = ConfigService.getService().getConfigInfo().getServiceEnvConfig();
        Activity activity = BaseManager.getInstance().getMainActivity();
        // With no main Activity yet, no env section, or any value other than "1", no label is
        // shown.
        if (activity == null || envConfig == null || !"1".equals(envConfig.getEnvSwitch())) {
            return;
        }
        mLabel = new TextView(activity);
        mLabel.setText(SeaResUtil.getString("lt_android_test_env"));
        mLabel.setTextColor(Color.WHITE);
        mLabel.setBackgroundColor(Color.rgb(198, 40, 40));
        // Padding is in pixels; the label is added straight to the decor view, pinned top-end
        // above the game's content.
        mLabel.setPadding(8, 4, 8, 4);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mLabel,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
