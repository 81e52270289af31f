/*
 * Checks how MainActivity starts. With NEEDFUL held, it becomes Unity's current activity, logs
 * GCloudVoice and PushManager initialization, creates and inits the SDK, and reports initSuccess
 * to the game. Without NEEDFUL, it asks for the three permissions under code 301 and holds back
 * initSDK. The other tests follow each answer to that request: all granted restarts the app, a
 * denial Android would explain shows a dialog that asks again, a denial for good opens settings
 * and restarts once the activity comes back, and a failed init can be retried through
 * MCGClientUser.init.
 */
package com.gallano.comsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.sqsdk.sdk.SqSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The start, and the permission gate before the SDK's init. */
public class StartTest extends GameTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void startWithPermissionsHeldInitsTheSdkAndTellsTheGame() {
        // Confirms that the launch intent targets MainActivity, so launch exercises the real entry
        // point.
        assertEquals(MainActivity.class.getName(), launchIntent().getComponent().getClassName());
        launch(NEEDFUL);

        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.findViewById(android.R.id.content).isShown());
        assertEquals(List.of("init MainActivity"), logs("GCloudVoice"));
        assertEquals(List.of("initialize com.gallano.comsdk"), logs("PushManager"));
        // The SDK sees onCreate, then initSDK, then its user listener being set, in that order;
        // later entries such as onStart are not checked here.
        assertEquals(List.of("onCreate", "initSDK", "setUserListener"), sdkCalls().subList(0, 3));
        assertEquals(List.of("MCGClientUser.initSuccessCallback(initSuccess)"), game());
    }

    private ShadowActivity.PermissionsRequest startWithoutPermissions() {
        launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(301, request.requestCode);
        assertArrayEquals(NEEDFUL, request.requestedPermissions);
        // initSDK waits until the permission request has been answered.
        assertFalse(sdkCalls().contains("initSDK"));
        return request;
    }

    @Test
    public void allGrantedRestartsTheApp() {
        startWithoutPermissions();
        // All three granted leads straight to a restart: the launch intent as a new task, plus the
        // process kill.
        activity.onRequestPermissionsResult(301, NEEDFUL, new int[]{GRANTED, GRANTED, GRANTED});
        assertTrue(restarted());
    }

    @Test
    public void denialWithRationaleAsksAgainFromTheDialog() {
        ShadowActivity.PermissionsRequest first = startWithoutPermissions();
        // Only WRITE_EXTERNAL_STORAGE, the one denied below, gets a rationale, so this counts as a
        // denial Android would still explain.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NEEDFUL[1], true);
        activity.onRequestPermissionsResult(301, NEEDFUL, new int[]{GRANTED, DENIED, GRANTED});

        AlertDialog dialog = dialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(POSITIVE).getText().toString());
        assertFalse(restarted());

        // The positive button asks again under 301 with a new request object and dismisses the
        // dialog.
        click(dialog, POSITIVE);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(301, again.requestCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void denialForGoodOpensSettingsAndRestartsOnReturn() {
        startWithoutPermissions();
        // READ_PHONE_STATE is denied with no rationale set (false by default), so this counts as
        // denied for good and the dialog offers settings.
        activity.onRequestPermissionsResult(301, NEEDFUL, new int[]{DENIED, GRANTED, GRANTED});

        AlertDialog dialog = dialog();
        assertEquals("去设置", dialog.getButton(POSITIVE).getText().toString());
        click(dialog, POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.gallano.comsdk"), settings.getData());
        assertFalse(restarted());

        // Coming back from settings through restart and resume restarts the app, so any grant made
        // there takes effect.
        controller.pause().stop().restart().resume();
        assertTrue(restarted());
    }

    @Test
    public void initFailureLetsTheNextCheckInitAgain() {
        SqSdk.setInitFailure("network down");
        launch(NEEDFUL);
        // A failed init sends the game nothing, not even a failure message.
        assertTrue(game().isEmpty());

        SqSdk.setInitFailure(null);
        MCGClientUser.getInstance().init();
        assertEquals(List.of("MCGClientUser.initSuccessCallback(initSuccess)"), game());
    }
}
