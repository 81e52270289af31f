/*
 * Base class for the Robolectric tests. Before each test it clears the MCGClientUser singleton,
 * puts SqSdk's account, init-failure and channel-exit settings back to their defaults, and empties
 * PermissionUtil.phoneImei. A test then calls launch with the permissions to hold; launch grants
 * them and drives MainActivity from its launch intent up to resumed and visible. The helpers read
 * results from the log Robolectric captures (SqSdk calls, Unity messages), from the latest alert
 * dialog, and from the next started activity together with the process kill.
 */
package com.gallano.comsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.sqsdk.sdk.SqSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity from its launch intent, with the singletons and the SDK stand-in reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * StartTest expects MainActivity to request these three together, in this order, under code
     * 301; launching with all three held skips that request.
     */
    static final String[] NEEDFUL = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;

    Application app;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetState() throws Exception {
        Field instance = MCGClientUser.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // SqSdk's settings are static and outlive the activity, so they go back to their defaults:
        // no account, a successful init and a game-owned exit.
        SqSdk.setAccount(null, null);
        SqSdk.setInitFailure(null);
        SqSdk.setChannelExit(false);
        // This field is also static. PermissionTest expects it to stay empty until a phone-state
        // grant arrives under code 200.
        PermissionUtil.phoneImei = "";
        app = RuntimeEnvironment.getApplication();
    }

    Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    MainActivity launch(String... granted) {
        // The grants come before setup, so MainActivity's checks during onCreate already see them;
        // granting nothing leaves every permission denied.
        shadowOf(app).grantPermissions(granted);
        // setup runs create, start, postCreate, resume and visible, so the activity is fully
        // started when this returns.
        controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Collects, in order, the message text of every entry logged under tag since the test began;
     * list positions count from the start of launch.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached the game through UnityPlayer.UnitySendMessage. */
    static List<String> game() {
        return logs("UnitySendMessage");
    }

    static List<String> sdkCalls() {
        return logs("SqSdk");
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs anything the click posted, such as dismissing the dialog or
     * starting an activity, before the test asserts.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The app's launch intent was started anew and the process ended. */
    boolean restarted() {
        // Each call takes the next started intent off Robolectric's queue, so it both checks one
        // start and uses it up. filterEquals ignores flags and extras, which is why NEW_TASK is
        // tested separately.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && next.filterEquals(launchIntent())
                && (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0
                && ShadowProcess.wasKilled(android.os.Process.myPid());
    }
}
