/*
 * Wraps Android runtime permission checks and requests around one static activity, which
 * MainActivity assigns in onCreate. Requests go out with a single request code, and their results
 * come back through MainActivity.onRequestPermissionsResult into handleRequestPermissionsResult,
 * which records in shared preferences that each permission was answered. That record, combined
 * with the rationale flag, lets isAlwayDeniedPermission tell a permanently refused permission from
 * one never asked; the camera and voice checks then ask again or point to the settings screen.
 * extFunc exposes those checks by name as string results, and the device IMEI is cached in a
 * static field once read.
 */
package com.gallano.comsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionUtil {
    /**
     * Results carrying any other request code are ignored by handleRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;//授权回调唯一标识
    /**
     * Preferences that mark each permission whose request got an answer, kept across restarts.
     */
    private static final String ANSWERED_PREFS = "PermissionUtil";
    /**
     * Stays empty until READ_PHONE_STATE is granted through a result here or getPhoneImei manages
     * a read.
     */
    public static String phoneImei = "";
    /**
     * Must be set before any method here runs; every check, request and dialog uses it.
     */
    public static Activity context = null;

    public static boolean isHadPermission(String permissionStr) {
        return ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAlwayDeniedPermission(String permissionStr){
        // The rationale flag is also false before a permission was ever requested, so only a
        // permission that was already answered counts.
        return context.getSharedPreferences(ANSWERED_PREFS, Context.MODE_PRIVATE).getBoolean(permissionStr, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(context, permissionStr);
    }

    public static boolean isNeedCheckPermission(){
        // Runtime permissions exist only from API 23 (M); on older versions they are granted at
        // install time, so callers skip checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        return true;
    }

    public static void requestPermission(String permissionStr){
        // 还没有授权，申请授权
        String[] reqPermissions = {permissionStr};
        ActivityCompat.requestPermissions(context, reqPermissions, PERMISSION_REQUEST_CODE);
    }

    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing gets recorded.
        if (requestCode != PERMISSION_REQUEST_CODE || grantResults.length <= 0){
            return;
        }

        for(int i = 0; i < grantResults.length; i++){
            String permissionStr = permissions[i];
            // Marked as answered whether granted or denied; isAlwayDeniedPermission relies on this
            // flag surviving restarts.
            context.getSharedPreferences(ANSWERED_PREFS, Context.MODE_PRIVATE).edit().putBoolean(permissionStr, true).apply();
            Log.d("MCSDK", "onRequestPermissionsResult--------------" + permissionStr + "  " + grantResults[i]);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (permissionStr.equals(Manifest.permission.READ_PHONE_STATE)) {
                    // Reads the IMEI as soon as the phone-state permission arrives, so
                    // getPhoneImei can return the cached value.
                    phoneImei = getPhoneImeiByContext();
                }
            }else {
                if (permissionStr.equals(Manifest.permission.RECORD_AUDIO)) {
                    // Example: voice was requested from getIsVoiceOpen and refused with no
                    // rationale left; the flag set above is already true, so the settings dialog
                    // appears right away.
                    if(isAlwayDeniedPermission(Manifest.permission.RECORD_AUDIO)){
                        showRequestSettingDialogNotClose("录音需要设置语音权限，请前往设置界面设置");
                    }
                }
            }
        }
    }

    public static AlertDialog.Builder getDialogBuilder(){
        // Not cancelable, so the dialog closes only through one of its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setCancelable(false);

        return builder;
    }

    public static void showRequestSettingDialog(String tips) {
        AlertDialog.Builder builder =getDialogBuilder();
        builder.setMessage(tips);
        builder.setPositiveButton("設置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goSettingView();
            }
        });
        // Declining here ends the activity, unlike showRequestSettingDialogNotClose, whose
        // negative button only dismisses.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showRequestSettingDialogNotClose(String tips){
        AlertDialog.Builder builder = getDialogBuilder();
        builder.setMessage(tips);
        builder.setPositiveButton("設置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goSettingView();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void goSettingView(){
        PermissionGoSetting.start(context);
    }

    public static String getIsVoiceLock(){
        // Returns an empty string when granted and "lock" otherwise; a missing permission also
        // triggers a request as a side effect.
        return getIsVoiceOpen() ? "" : "lock";
    }

    public static boolean getIsVoiceOpen() {
        boolean isOpen = false;

        if (isHadPermission(Manifest.permission.RECORD_AUDIO)) {
            isOpen = true;
        }else{
            // Unlike the camera check, this always asks the system; the settings dialog for a
            // permanent refusal comes later from handleRequestPermissionsResult.
            requestPermission(Manifest.permission.RECORD_AUDIO);
        }

        return isOpen;
    }

    public static String getIsCameraLock(){
        return getIsCameraOpen() ? "" : "lock";
    }

    /**
     * Example: the first call with no grant finds no answered flag, so it requests; after the user
     * refuses with don't-ask-again, the flag is true and the rationale false, so the next call
     * shows the settings dialog instead. Both calls return false.
     */
    public static boolean getIsCameraOpen() {
        boolean isOpen = false;

        if(isHadPermission(Manifest.permission.CAMERA))
        {
            isOpen = true;
        }
        else
        {
            // Show the settings dialog when an answered request left no rationale; otherwise ask
            // the system directly.
            if(isAlwayDeniedPermission(Manifest.permission.CAMERA)){
                showRequestSettingDialogNotClose("需要相机权限，请到设置界面设置");
            }else{
                requestPermission(Manifest.permission.CAMERA);
            }
        }

        return isOpen;
    }

    public static String getPhoneImeiByContext(){
        String imei = "";
        // Any failure, such as a security exception without the phone-state permission, is logged
        // and leaves the empty string.
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            imei = tm.getDeviceId();
        }catch (Exception e){
            Log.e("MCSDK", String.valueOf(e.getMessage()));
        }

        return imei;
    }

    public static void requestPhoneImeiPermission(){
        if(isNeedCheckPermission()){
            if(!isHadPermission(Manifest.permission.READ_PHONE_STATE)) {
                requestPermission(Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    public static void requestPhonePermissions(String[] permissions){
        if (!isNeedCheckPermission()) {
            return;
        }

        // Only permissions not yet granted are requested, in one batch: {CAMERA, RECORD_AUDIO}
        // with the camera already granted requests just {RECORD_AUDIO}, and if both are granted no
        // request is made.
        List<String> checkPermissions = new ArrayList<>();

        for(int i = 0; i < permissions.length; i++){
            String permissionStr = permissions[i];
            if(!isHadPermission(permissionStr)){
                checkPermissions.add(permissionStr);
            }
        }

        int needPermissionSize = checkPermissions.size();
        if(needPermissionSize > 0){
            String[] resultPermissions = new String[needPermissionSize];

            for(int i =0; i < needPermissionSize; i++){
                resultPermissions[i] = checkPermissions.get(i);
            }

            ActivityCompat.requestPermissions(context, resultPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    public static String extFunc(String type, Map<String, String> mapInfo) {
        // Unknown type names fall through to an empty string, the same value the lock checks
        // return when the permission is granted.
        if (type.equals("getIsCameraLock")) {
            return getIsCameraLock();
        }else if(type.equals("getIsVoiceLock")){
            return getIsVoiceLock();
        }

        return "";
    }

    public static String getPhoneImei(){

        // getDeviceId() may return null on devices without an IMEI
        if(phoneImei == null || phoneImei.isEmpty()){
            // Retries the read whenever the cache is empty, so the value can fill in after the
            // permission is granted.
            phoneImei = getPhoneImeiByContext();
        }

        return phoneImei;
    }
}
