/*
 * A base activity whose onCreate creates a Unity player bound to this activity and makes it the
 * whole content view, so a subclass gets the game screen by calling super.onCreate.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Unity host activity. onCreate creates the Unity player and shows it, which sets
 * UnityPlayer.currentActivity for everything that runs after super.onCreate.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UnityPlayer unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        // The player takes focus, so key input goes to the game.
        unityPlayer.requestFocus();
    }
}
