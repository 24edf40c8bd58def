/*
 * Robolectric test that starts the SDK on a created activity, checks that the two oversea login
 * plugins are registered under their names, then drives the activity to resumed and expects a
 * "TEST" label on top of its window.
 */
package com.melleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleria.sdk.framework.plug.PlugRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MelleRiaSdkTest {

    @Test
    public void startRegistersThePluginsAndForwardsResumeToThem() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // Only create has run here, so init sees an activity that is not yet started.
        MelleRiaSdk.getService().init(controller.get());
        assertTrue(PlugRouter.getRouter().hasPlug("OverseaAutoLoginPlugin"));
        assertTrue(PlugRouter.getRouter().hasPlug("OverseaGuestLoginPlugin"));

        // OverseaAutoLoginPlugin.onResume shows the test environment's label.
        controller.start().resume();
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // The label must be the decor view's last child, the view added last; the casts fail if it
        // isn't a TextView.
        View label = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("TEST", ((TextView) label).getText().toString());
    }
}
