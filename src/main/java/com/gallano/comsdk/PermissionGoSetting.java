/*
 * Starts the system's app-details screen for this package, identified by a package: URI built from
 * the activity's package name.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the player can grant permissions.
 */
public class PermissionGoSetting {
    public static void start(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // For this app this gives package:com.gallano.comsdk, the data StartTest expects.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
