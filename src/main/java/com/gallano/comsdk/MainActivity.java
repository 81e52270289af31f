/*
 * Hosts the Unity player and wires third-party services into it: onCreate starts the voice engine
 * and the push service, each guarded so a failure is only logged, then initializes resources and
 * the client user and utility singletons. Every lifecycle, result, intent, focus, back-key,
 * configuration and saved-state callback first runs the superclass handler and then forwards the
 * same arguments to the MCGClientUser singleton, so that singleton sees events in platform order.
 * Permission results reach PermissionUtil before the client user, and two static fields expose
 * this activity to code that holds no reference to it.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.gallano.comsdk.JoinPlatform.MCGClientUserCallback;
import com.gallano.comsdk.utils.MCGClientUtil;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Filled in onCreateNormal and null until onCreate has run, so static readers must not use it
     * earlier.
     */
    public static Context m_Context = null;
    public static Activity m_currActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so that PermissionUtil's requests and dialogs have an activity,
        // including any triggered by the initialization steps below.
        PermissionUtil.context = this;

        try {
            //初始化腾讯语音引擎
            GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        } catch (Exception e){
            Log.e("MCSDK", String.valueOf(e.getMessage()));
        }

        MResource.init(this);

        try {
            //初始化个推
            PushManager.getInstance().initialize(getApplicationContext());
        }catch (Exception e){
            Log.e("MCSDK", String.valueOf(e.getMessage()));
        }

        // The client user gets its create hook here, before its init() runs in initClient.
        MCGClientUser.getInstance().onCreate();

        onCreateNormal(savedInstanceState);
    }

    private void onCreateNormal(Bundle savedInstanceState){
        // This runs after super.onCreate and depends on UnityPlayer.currentActivity already being
        // set by then; the application context is kept, not the activity itself.
        m_Context = UnityPlayer.currentActivity.getApplicationContext();
        m_currActivity = MainActivity.this;

        initClient();
    }

    //初始化渠道接入
    public void initClient(){
        // The client user is initialized before the utility singleton, once per onCreate.
        MCGClientUser.getInstance().init();

        MCGClientUtil.getInstance().init();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("memory", " onLowMemory ... ");
        // Low-memory is reported through the static callback class rather than through the client
        // user singleton.
        MCGClientUserCallback.onLowMemory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MCGClientUser.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MCGClientUser.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCGClientUser.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MCGClientUser.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MCGClientUser.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MCGClientUser.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MCGClientUser.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MCGClientUser.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MCGClientUser.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil records the answers and may show its settings dialog before the client
        // user receives the same results.
        PermissionUtil.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("MCSDK", "MainActivity onRequestPermissionsResult--------" + permissions.toString());
        MCGClientUser.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The default back handling has already run by the time the client user is notified.
        super.onBackPressed();

        MCGClientUser.getInstance().onBackPressed();
    }

    //屏幕方向改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MCGClientUser.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MCGClientUser.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MCGClientUser.getInstance().onSaveInstanceState(outState);
    }
}
