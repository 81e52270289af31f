/*
 * Sends SDK results to the Unity game with UnityPlayer.UnitySendMessage. That call invokes the
 * method of the same name on the game object named by UNITY_OBJECT and passes msg as its single
 * string argument. The methods are static and hold no state, so any listener can call them without
 * an instance.
 */
package com.gallano.comsdk.JoinPlatform;

import com.unity3d.player.UnityPlayer;

/**
 * Messages back to the game: each is sent to one game object, under the callback's own name.
 */
public class MCGClientUserCallback {
    /**
     * Must match the game object's name in the scene, or no message from this class reaches a
     * script.
     */
    public static final String UNITY_OBJECT = "MCGClientUser";

    public static void onLowMemory() {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "onLowMemory", "");
    }

    public static void initSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "initSuccessCallback", msg);
    }

    public static void loginSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "loginSuccessCallback", msg);
    }

    public static void loginFailCallback(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "loginFailCallback", msg);
    }

    public static void logoutSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "logoutSuccessCallback", msg);
    }
}
