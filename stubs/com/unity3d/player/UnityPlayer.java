// Stand-in for the Unity engine's player view: it takes the activity as the engine does and logs
// each message sent to the game, so a run shows what reached it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity = null;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity would call this method on that GameObject.
        Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
    }
}
