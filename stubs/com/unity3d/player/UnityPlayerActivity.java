/*
 * Stand-in for the Unity engine's UnityPlayerActivity (the engine is not part of these sources):
 * a plain Activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
