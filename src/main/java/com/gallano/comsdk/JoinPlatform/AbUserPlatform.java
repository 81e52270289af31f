/*
 * Declares what a channel's user platform must supply: the SDK's sign-in, session, toolbar,
 * real-name and role calls, the Android activity lifecycle and result callbacks, and two extension
 * points keyed by a string. MCGClientUser holds one implementation, SDKImplementUser, and forwards
 * calls to it. Every method is abstract, so an implementation must define all of them, even those
 * it answers with nothing.
 */
package com.gallano.comsdk.JoinPlatform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * A channel's user platform: the SDK calls, lifecycle and result calls that MCGClientUser hands on.
 */
public abstract class AbUserPlatform {
    public abstract void onCreate();
    public abstract void onResume();
    public abstract void initSDK();

    public abstract void login();
    public abstract void login(String server_id);
    public abstract void login(String server_id, String authLoginServer);
    public abstract boolean isLogined();
    /**
     * UserTest expects digits, a bar and hex digits here after a login, and expects getUserId to
     * give an empty string, not null, after a failed one.
     */
    public abstract String getSessionId();
    public abstract String getUserId();
    public abstract void logout();

    public abstract void enterPlatform();
    public abstract void createToolBar();
    public abstract void showToolBar();
    public abstract void hideToolbar();
    public abstract void destoryToolbar();
    public abstract void accountSwitch();
    public abstract void pause();
    public abstract void realNameRegister();
    public abstract void antiAddictionQuery();
    public abstract void submitLoginGameRole(Map<String, String> loginGameInfo);

    /**
     * These take the host activity's callbacks of the same names; LifecycleTest checks that they
     * reach the SDK in Android's own order.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onDestroy();
    public abstract void onNewIntent(Intent intent);
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onStart();
    public abstract void onRestart();
    public abstract void onWindowFocusChanged(boolean hasFocus);
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public abstract void onBackPressed();
    public abstract void onConfigurationChanged(Configuration newConfig);
    public abstract void onRestoreInstanceState(Bundle savedInstanceState);
    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void exit();
    /**
     * Type picks the action and MapInfo carries its string arguments; UserTest sends role data
     * with Type UpLoadUserData and keys such as DataType and ROLE_ID.
     */
    public abstract void exeExtFunc(String Type, Map<String, String> MapInfo);
    /**
     * Answers with a string for Type; the tests read getIsCameraLock and getIsVoiceLock ("lock" or
     * empty) and getFcmInfo, pass a null MapInfo, and expect an empty string for a Type that is
     * not known.
     */
    public abstract String getExtFunc(String Type, Map<String, String> MapInfo);
}
