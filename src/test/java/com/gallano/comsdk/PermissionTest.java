/*
 * Tests the camera and voice lock queries that the game reads through getExtFunc, the handling of
 * permission results under request code 200, and PermissionUtil's request and settings-dialog
 * helpers. A lock query answers "lock" while its permission is missing. It then asks for the
 * permission, except after a code-200 denial that Android would no longer explain, when it shows a
 * dialog pointing to settings instead. Requests are read from the activity shadow's last request,
 * and dialogs from Robolectric's latest dialog.
 */
package com.gallano.comsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.gallano.comsdk.user.SDKImplementUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The camera and voice locks, and PermissionUtil's helpers. */
public class PermissionTest extends GameTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    private void assertAsked(String... permissions) {
        // Every helper request is expected under PermissionUtil.PERMISSION_REQUEST_CODE, with the
        // permissions in exactly the order given.
        assertEquals(PermissionUtil.PERMISSION_REQUEST_CODE, lastRequest().requestCode);
        assertArrayEquals(permissions, lastRequest().requestedPermissions);
    }

    private String ext(String type) {
        return MCGClientUser.getInstance().getExtFunc(type, null);
    }

    private String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void locksAreEmptyWhenGranted() {
        launch(CAMERA, AUDIO);
        // Held permissions give an empty string, and so does a Type the platform does not know.
        assertEquals("", ext("getIsCameraLock"));
        assertEquals("", ext("getIsVoiceLock"));
        assertEquals("", ext("getSomethingElse"));
        assertNull(dialog());
    }

    @Test
    public void locksAskOrSendToSettingsWhenMissing() {
        // With nothing granted, launch has already asked for NEEDFUL under 301, so lastRequest is
        // checked only after each lock query replaces that request.
        launch();
        assertEquals("lock", ext("getIsCameraLock"));
        assertAsked(CAMERA);
        // The first query on a missing permission asks for it rather than showing the settings
        // dialog, even though the rationale flag is false by default.
        assertNull(dialog());
        assertEquals("lock", ext("getIsVoiceLock"));
        assertAsked(AUDIO);

        int[] denied = {PackageManager.PERMISSION_DENIED};
        // After a denial under 200 that Android would still explain, the next query asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        activity.onRequestPermissionsResult(200, new String[]{CAMERA}, denied);
        assertEquals("lock", ext("getIsCameraLock"));
        assertAsked(CAMERA);
        assertNull(dialog());
        // With no rationale after a denial, Android will not prompt again, so the query shows the
        // settings dialog instead of a request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        assertEquals("lock", ext("getIsCameraLock"));
        assertEquals("需要相机权限，请到设置界面设置", dialogMessage());
    }

    @Test
    public void phoneStateGrantCachesTheImei() {
        launch();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860001");
        shadowOf(app).grantPermissions(PHONE);
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        // Code 7 is not the helper's code, so this grant is ignored and phoneImei stays empty.
        activity.onRequestPermissionsResult(7, new String[]{PHONE}, granted);
        assertEquals("", PermissionUtil.phoneImei);
        // Under 200 the grant reads the device id and caches it. The id then changes to 860002,
        // and getPhoneImei still returns 860001, so it uses the cache rather than reading again.
        activity.onRequestPermissionsResult(200, new String[]{PHONE}, granted);
        shadowOf(tm).setDeviceId("860002");
        assertEquals("860001", PermissionUtil.getPhoneImei());
    }

    @Test
    public void recordAudioDeniedForGoodOffersSettings() {
        launch();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        activity.onRequestPermissionsResult(200, new String[]{AUDIO}, denied);
        // A denial Android would still explain gets no dialog; only the repeat denial without a
        // rationale offers settings.
        assertNull(dialog());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, false);
        activity.onRequestPermissionsResult(200, new String[]{AUDIO}, denied);
        assertEquals("录音需要设置语音权限，请前往设置界面设置", dialogMessage());
        click(dialog(), POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void requestsAskOnlyForWhatIsMissing() {
        launch(NEEDFUL);
        // NEEDFUL and CAMERA are held but AUDIO is not, so the request carries AUDIO alone.
        shadowOf(app).grantPermissions(CAMERA);
        PermissionUtil.requestPhonePermissions(new String[]{CAMERA, AUDIO});
        assertAsked(AUDIO);

        ShadowActivity.PermissionsRequest before = lastRequest();
        PermissionUtil.requestPhonePermissions(new String[]{CAMERA});
        PermissionUtil.requestPhoneImeiPermission();
        // When everything asked for is already held, neither helper makes a request, so the last
        // request is still the same object.
        assertSame(before, lastRequest());

        // Taking back READ_PHONE_STATE, which NEEDFUL had granted, makes the IMEI helper ask for
        // it.
        shadowOf(app).denyPermissions(PHONE);
        PermissionUtil.requestPhoneImeiPermission();
        assertAsked(PHONE);
    }

    @Test
    public void initPermissionAsksForItsTwo() {
        launch();
        // A separate SDKImplementUser, not the singleton's, asks for external-storage write and
        // phone state in that order.
        new SDKImplementUser().initPermission();
        assertAsked(Manifest.permission.WRITE_EXTERNAL_STORAGE, PHONE);
    }

    @Test
    public void settingDialogExitsOrOpensSettings() {
        launch(NEEDFUL);
        PermissionUtil.showRequestSettingDialog("需要权限");
        click(dialog(), POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The positive button opens settings and leaves the activity running; the negative button
        // below finishes it.
        assertFalse(activity.isFinishing());

        PermissionUtil.showRequestSettingDialog("需要权限");
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
