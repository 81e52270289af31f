// Stand-in for the channel's sign-in SDK. The account to sign in with, an init failure and a
// channel-owned exit are set by its caller and are off by default; each call is logged under
// the tag SqSdk, so a run shows what reached the SDK.
package com.sqsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.sqsdk.sdk.bean.SqUser;
import com.sqsdk.sdk.inter.SqExitCallBackListener;
import com.sqsdk.sdk.inter.SqInitCallBackListener;
import com.sqsdk.sdk.inter.SqRealNameInfoCallbackListener;
import com.sqsdk.sdk.inter.SqUserCallBackListener;

public class SqSdk {
    private static final String TAG = "SqSdk";
    private static final SqSdk instance = new SqSdk();

    private static String accountUid = null;
    private static Integer accountAge = null;
    private static String initFailure = null;
    private static boolean channelExit = false;

    private SqUserCallBackListener userListener = null;

    public static SqSdk getInstance(Activity activity) {
        return instance;
    }

    /** The account that login signs in with; a null uid makes login fail, a null age is unknown. */
    public static void setAccount(String uid, Integer age) {
        accountUid = uid;
        accountAge = age;
    }

    /** A non-null message makes initSDK fail with it. */
    public static void setInitFailure(String message) {
        initFailure = message;
    }

    /** True makes exit a channel-owned exit. */
    public static void setChannelExit(boolean isChannelExit) {
        channelExit = isChannelExit;
    }

    public void initSDK(Activity activity, SqInitCallBackListener listener) {
        Log.i(TAG, "initSDK");
        if (initFailure != null) {
            listener.onInitFail(initFailure);
        } else {
            listener.onInitSuccess();
        }
    }

    public void setUserListener(Activity activity, SqUserCallBackListener listener) {
        Log.i(TAG, "setUserListener");
        userListener = listener;
    }

    public void login(Activity activity, Object customParams) {
        Log.i(TAG, "login");
        if (accountUid == null) {
            userListener.onLoginFailed("no account", customParams);
            return;
        }
        String tstamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Integer.toHexString((accountUid + tstamp).hashCode());
        userListener.onLoginSuccess(new SqUser(accountUid, tstamp, sign), customParams);
    }

    public void logout(Activity activity, Object customParams) {
        Log.i(TAG, "logout");
        userListener.onLogout(customParams);
    }

    public void getSqRealNameInfo(Activity activity, SqRealNameInfoCallbackListener listener) {
        Log.i(TAG, "getSqRealNameInfo");
        if (accountAge == null) {
            listener.needRealNameAndAntiIndulge(accountUid);
        } else if (accountAge < 18) {
            listener.needAntiIndulge(accountUid, accountAge);
        } else {
            listener.normalGame(accountUid);
        }
    }

    public void exit(Activity activity, SqExitCallBackListener listener) {
        Log.i(TAG, "exit");
        if (channelExit) {
            listener.onChannelExit();
        } else {
            listener.onGameExit();
        }
    }

    public void setUserInfo(Activity activity, String json) {
        Log.i(TAG, "setUserInfo " + json);
    }

    public void applicationDestory(Activity activity) {
        Log.i(TAG, "applicationDestory");
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent.getAction());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig.orientation);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
    }
}
