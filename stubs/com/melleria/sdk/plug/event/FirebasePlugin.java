/*
 * Stand-in for the Firebase analytics plugin (an outside service that these sources do not
 * hold): the events it receives are written to android.util.Log (AnalyticsPlug).
 */
package com.melleria.sdk.plug.event;

import com.melleria.sdk.framework.plug.annotation.APlug;

@APlug(category = "EVENT_CATEGORY")
public class FirebasePlugin extends AnalyticsPlug {
}
