// Stand-in for the push service's manager: initialize only logs that it ran.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.i("PushManager", "initialize " + context.getPackageName());
    }
}
