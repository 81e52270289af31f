// Stand-in for the voice-chat service's engine: init only logs that it ran.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public void init(Context context, Activity activity) {
        Log.i("GCloudVoice", "init " + activity.getClass().getSimpleName());
    }
}
