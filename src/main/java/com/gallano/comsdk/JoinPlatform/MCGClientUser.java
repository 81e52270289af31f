/*
 * Passes each call from the host activity and the game to the one AbUserPlatform that the first
 * instance creates. Every method forwards directly and keeps no state of its own, so any call
 * order that matters is set by the platform. Results come back in two ways: getters return strings
 * at once, while init, login and logout results reach the game later as Unity messages to the
 * object MCGClientUser, which is how the tests observe them.
 */
package com.gallano.comsdk.JoinPlatform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gallano.comsdk.user.SDKImplementUser;

import java.util.Map;

/**
 * The game's way in to the channel's user platform. It creates the platform and hands it each
 * call that MainActivity and the game's scripts make.
 */
public class MCGClientUser {
    /**
     * Created by the first getInstance call and kept for the process. There is no reset method, so
     * GameTest sets this field back to null by reflection before each test, and every test starts
     * with a new SDKImplementUser.
     */
    private static MCGClientUser instance = null;
    /**
     * Built with the MCGClientUser, so SDKImplementUser's constructor runs during the first
     * getInstance call, before any call is forwarded. The field is final, so this instance never
     * swaps its platform.
     */
    private final AbUserPlatform userPlatform = new SDKImplementUser();

    public static MCGClientUser getInstance() {
        if (instance == null) {
            instance = new MCGClientUser();
        }
        return instance;
    }

    public void onCreate() {
        userPlatform.onCreate();
    }

    /**
     * The names differ here: init forwards to initSDK. In StartTest a failed init tells the game
     * nothing, and calling init again after the failure is cleared reports initSuccessCallback.
     */
    public void init() {
        userPlatform.initSDK();
    }

    public void login() {
        userPlatform.login();
    }

    public void logout() {
        userPlatform.logout();
    }

    public void exit() {
        userPlatform.exit();
    }

    /**
     * Returns whatever the platform holds; after a failed login UserTest expects an empty string,
     * not null.
     */
    public String getUserId() {
        return userPlatform.getUserId();
    }

    public String getSessionId() {
        return userPlatform.getSessionId();
    }

    public void exeExtFunc(String Type, Map<String, String> MapInfo) {
        userPlatform.exeExtFunc(Type, MapInfo);
    }

    public String getExtFunc(String Type, Map<String, String> MapInfo) {
        return userPlatform.getExtFunc(Type, MapInfo);
    }

    public void onStart() {
        userPlatform.onStart();
    }

    public void onRestart() {
        userPlatform.onRestart();
    }

    public void onResume() {
        userPlatform.onResume();
    }

    public void onPause() {
        userPlatform.onPause();
    }

    public void onStop() {
        userPlatform.onStop();
    }

    public void onDestroy() {
        userPlatform.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        userPlatform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        userPlatform.onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        userPlatform.onWindowFocusChanged(hasFocus);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        userPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onBackPressed() {
        userPlatform.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        userPlatform.onConfigurationChanged(newConfig);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        userPlatform.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        userPlatform.onSaveInstanceState(outState);
    }
}
