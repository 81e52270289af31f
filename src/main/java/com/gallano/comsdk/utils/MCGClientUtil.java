/*
 * A process-wide helper that works through one activity copied from MainActivity.m_currActivity.
 * init must run after that field is set and before restartApplication, which needs the activity.
 */
package com.gallano.comsdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.gallano.comsdk.MainActivity;

/**
 * App-wide helpers bound to the activity MainActivity stores.
 */
public class MCGClientUtil {
    private static MCGClientUtil instance = null;
    private Activity activity = null;

    public static MCGClientUtil getInstance() {
        if (instance == null) {
            instance = new MCGClientUtil();
        }
        return instance;
    }

    // Takes the activity that MainActivity.onCreateNormal has just stored.
    public void init() {
        // Copies the reference once; if MainActivity.m_currActivity changes later, this keeps the
        // old activity until init runs again.
        activity = MainActivity.m_currActivity;
    }

    /**
     * Starts the app's launch intent as a fresh task and ends this process, so that permissions
     * granted since the start take effect.
     */
    public void restartApplication() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK, used together with NEW_TASK, drops the current task's activities, so the app
        // comes back at its launch activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
