/*
 * Base for plugins that PlugRouter stores under getPlugName, the simple class name unless
 * overridden, so two plugin classes sharing a simple name replace each other. Every hook is empty,
 * letting subclasses override only the ones they need.
 */
package com.melleria.sdk.framework.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 插件基类：按类名注册到 PlugRouter，并接收主界面的生命周期
 */
public abstract class Plug {

    public String getPlugName() {
        return getClass().getSimpleName();
    }

    public void init(Context context) {
    }

    public void initOnApplication(Application app) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }
}
