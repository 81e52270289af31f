/*
 * Connects the game's account layer, driven from Unity, to the SqSdk account SDK, and gates SDK
 * start-up on three runtime permissions. initSDK runs checkNeedfulPermissions, which either starts
 * the SDK through initThirdSDK, asks the system for the permissions, or shows a dialog that leads
 * to the settings screen. onRequestPermissionsResult and onResume then restart the app or show the
 * dialog again. After a successful login, the listener stores the user id and session, and
 * antiInfo queries the real-name status before login success is reported to MCGClientUserCallback.
 * Lifecycle calls are forwarded to the SqSdk instance for UnityPlayer.currentActivity.
 */
package com.gallano.comsdk.user;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.gallano.comsdk.JoinPlatform.AbUserPlatform;
import com.gallano.comsdk.JoinPlatform.MCGClientUserCallback;
import com.gallano.comsdk.PermissionGoSetting;
import com.gallano.comsdk.PermissionUtil;
import com.gallano.comsdk.utils.MCGClientUtil;
import com.sqsdk.sdk.SqSdk;
import com.sqsdk.sdk.bean.SqUser;
import com.sqsdk.sdk.inter.SqExitCallBackListener;
import com.sqsdk.sdk.inter.SqInitCallBackListener;
import com.sqsdk.sdk.inter.SqRealNameInfoCallbackListener;
import com.sqsdk.sdk.inter.SqUserCallBackListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKImplementUser extends AbUserPlatform {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code go only to SqSdk.
     */
    final static private int PERMISSION_CODE          = 301;
    /**
     * None means no permission dialog is shown. Enter shows a button that reruns the check, and
     * Setting shows a button that opens the app settings screen.
     */
    final static private int DialogStateNone          = 0;
    final static private int DialogStateEnter         = 1;
    final static private int DialogStateSetting       = 2;

    /**
     * All three must be granted before the SDK starts; the count of granted ones is compared with
     * this array's length in both the check and the result handler.
     */
    final static private String[] NeedfulPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private String  sdk_userId        = "";
    /**
     * Empty until the first login success, then "timestamp|sign", for example 1700 and "ab" give
     * "1700|ab".
     */
    private String  sdk_sessionId     = "";
    /**
     * Set true before the asynchronous init starts so repeated checks do not start a second init;
     * cleared again on init failure so a later check can retry.
     */
    private boolean bThirdSDKInit     = false;
    /**
     * Once true, checkNeedfulPermissions skips the permission scan and only starts the SDK if it
     * is not running yet.
     */
    private boolean checkPermission   = false;
    /**
     * Set when the user is sent to the settings screen, so the next onResume restarts the app and
     * the new grants take effect.
     */
    private boolean onPermissionSetBack = false;
    private AlertDialog dialog        = null;
    private int     dialogState       = DialogStateNone;

    /**
     * userAge and pfFcm are written by antiInfo and read together through
     * getExtFunc("getFcmInfo"); before any login that call yields "_0".
     */
    private int    userAge = 0;
    private String pfFcm   = "";

    @Override
    public void onCreate() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onCreate(UnityPlayer.currentActivity);
    }

    @Override
    public void onResume() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onResume(UnityPlayer.currentActivity);
        // The flag is cleared before restarting so the restart happens only once per trip to the
        // settings screen.
        if (onPermissionSetBack) {
            onPermissionSetBack = false;
            MCGClientUtil.getInstance().restartApplication();
        }

    }

    @Override
    public void initSDK() {
        // Clearing the flag lets a call made after a successful check start the SDK again through
        // the else-if branch of checkNeedfulPermissions.
        bThirdSDKInit = false;
        checkNeedfulPermissions();
    }

    /**
     * Requests only two permissions and stands apart from the dialog flow; any exception is
     * logged, not rethrown.
     */
    public void initPermission() {
        if (PermissionUtil.isNeedCheckPermission())
        {
            try {
                String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE};

                PermissionUtil.requestPhonePermissions(permissions);
            }
            catch (Exception e)
            {
                Log.e("MCSDK",Log.getStackTraceString(e));
            }
        }
    }

    private void checkNeedfulPermissions() {
        // Decides the next step from the granted count. For example, with 2 of 3 granted the count
        // is below 3, so it either requests the permissions or shows the settings dialog; with 3
        // of 3 it starts the SDK.
        Log.i("Unity", String.format("check needful permissions, checkPermission: %s, bThirdSDKInit: %s", checkPermission, bThirdSDKInit));
        if (!checkPermission) {
            int nHadPermissionNum = 0;
            for (int i = 0; i < NeedfulPermissions.length; ++i) {
                if (PermissionUtil.isHadPermission(NeedfulPermissions[i])) {
                    ++nHadPermissionNum;
                }
            }

            if (nHadPermissionNum >= NeedfulPermissions.length && !bThirdSDKInit) {
                checkPermission = true;
                initThirdSDK();
            } else {
                // When PermissionUtil reports that a runtime check is needed, the system prompt is
                // shown and its answer comes back in onRequestPermissionsResult with
                // PERMISSION_CODE; otherwise only the settings route is offered.
                if (PermissionUtil.isNeedCheckPermission()) {
                    ActivityCompat.requestPermissions(UnityPlayer.currentActivity, NeedfulPermissions, PERMISSION_CODE);
                }
                else
                {
                    showPermissionsDialog(DialogStateSetting);
                }
            }
        } else if (!bThirdSDKInit) {
            // Permissions were confirmed earlier, but the SDK is not running, for example after
            // initSDK cleared the flag or after an init failure.
            initThirdSDK();
        }
    }

    private void showPermissionsDialog(int state)
    {
        // Calling again with the current state does nothing, so repeated checks do not stack
        // dialogs; on a change, any open dialog is dismissed before a new one is built.
        if (dialogState != state)
        {
            dialogState = state;
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // For None the method stops after the dismissal, which is how other code hides the
            // dialog.
            if (state != DialogStateNone)
            {
                String dialogMessageNoEnter = "为了保证游戏的正常运行，请开启电话，读写存储等权限，如不授予会影响游戏的正常运行哦。请放心，我们保证权限仅用于必要功能。(授权后需重启游戏)";
                String positiveButtonText = "确定";
                if (DialogStateSetting == state)
                {
                    positiveButtonText = "去设置";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                //设置标题
                builder.setTitle("权限申请");
                //设置提示内容
                builder.setMessage(dialogMessageNoEnter);
                //设置确定按钮
                if (DialogStateSetting == state)
                {
                    // The settings button marks the trip, hides the dialog and opens the settings
                    // screen; the restart happens later in onResume.
                    builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到应用设置界面
                            onPermissionSetBack = true;
                            showPermissionsDialog(DialogStateNone);
                            PermissionGoSetting.start(UnityPlayer.currentActivity);
                        }
                    });
                }
                else {
                    // The plain button hides the dialog and reruns the whole check, which may
                    // prompt again.
                    builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resetting the state to None first lets a later call with Enter show
                            // a fresh dialog, since the state then differs.
                            showPermissionsDialog(DialogStateNone);
                            checkNeedfulPermissions();
                        }
                    });
                }

                dialog = builder.create();
                dialog.show();
            }
        }
    }

    private void initThirdSDK() {
        // Set before the asynchronous init call so a check made while init is pending does not
        // start it again.
        bThirdSDKInit = true;

        // Hides any permission dialog still showing once the SDK is starting.
        showPermissionsDialog(DialogStateNone);

        try {
            Log.i("MCSDK","SqSdk init!!!!!!!!!");
            SqSdk.getInstance(UnityPlayer.currentActivity).initSDK(UnityPlayer.currentActivity, new SqInitCallBackListener() {
                @Override
                public void onInitSuccess() {
                    Log.i("shouqu", "初始化成功");
                    // On success the flag stays true and the game is told the SDK is ready.
                    MCGClientUserCallback.initSuccessCallback("initSuccess");
                }

                @Override
                public void onInitFail(String mes) {
                    bThirdSDKInit = false;
                    Log.i("shouqu", "初始化失败:" + mes);
                }
            });

            // This listener receives the results of login() and logout(), so initThirdSDK must
            // have run before either call reports back.
            SqSdk.getInstance(UnityPlayer.currentActivity).setUserListener(UnityPlayer.currentActivity, new SqUserCallBackListener() {
                @Override
                public void onLogout(Object customParams) {
                    MCGClientUserCallback.logoutSuccessCallback("退出登录");
                }

                @Override
                public void onLoginSuccess(final SqUser sqUser, Object customParams) {
                    // Login success is not reported here; antiInfo sends it after the real-name
                    // status is known.
                    sdk_userId = sqUser.getUid();
                    sdk_sessionId = sqUser.getTstamp() + "|" + sqUser.getSign();
                    antiInfo();
                }
                @Override
                public void onLoginFailed(String reason, Object customParams) {
                    MCGClientUserCallback.loginFailCallback("登陆失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    // 查询实名/防沉迷状态后回调登录成功；pfFcm: 0 正常，1 防沉迷，2 需实名和防沉迷
    private void antiInfo() {
        try {
            // Each of the three outcomes sets pfFcm and userAge and then reports login success. If
            // the query throws, the defaults "0" and 0 are used and success is still reported, so
            // login is not blocked.
            SqSdk.getInstance(UnityPlayer.currentActivity).getSqRealNameInfo( UnityPlayer.currentActivity, new SqRealNameInfoCallbackListener() {
                @Override
                public void needAntiIndulge(String uid, int age) {
                    pfFcm = "1";
                    userAge = age;
                    MCGClientUserCallback.loginSuccessCallback("登陆成功");
                }

                @Override
                public void needRealNameAndAntiIndulge(String uid) {
                    pfFcm = "2";
                    userAge = 0;
                    MCGClientUserCallback.loginSuccessCallback("登陆成功");
                }

                @Override
                public void normalGame(String uid) {
                    pfFcm = "0";
                    userAge = 0;
                    MCGClientUserCallback.loginSuccessCallback("登陆成功");
                }

            });
        }catch (Throwable t)
        {
            pfFcm = "0";
            userAge = 0;
            MCGClientUserCallback.loginSuccessCallback("登陆成功");
            t.printStackTrace();
        }
    }

    @Override
    public void login() {
        // The outcome arrives through the user listener set in initThirdSDK, not through a return
        // value.
        SqSdk.getInstance(UnityPlayer.currentActivity).login(UnityPlayer.currentActivity, null);
    }

    @Override
    public void login(String server_id) {

    }

    @Override
    public void login(String server_id, String authLoginServer) {

    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public String getSessionId() {
        // Empty until a login succeeds, then stays at the last login's value.
        return sdk_sessionId;
    }

    @Override
    public String getUserId() {
        return sdk_userId;
    }

    @Override
    public void logout() {
        SqSdk.getInstance(UnityPlayer.currentActivity).logout(UnityPlayer.currentActivity, null);
    }

    @Override
    public void enterPlatform() {

    }

    @Override
    public void createToolBar() {

    }

    @Override
    public void showToolBar() {

    }

    @Override
    public void hideToolbar() {

    }

    @Override
    public void destoryToolbar() {

    }

    @Override
    public void accountSwitch() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void antiAddictionQuery() {

    }

    @Override
    public void submitLoginGameRole(Map<String, String> loginGameInfo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onActivityResult( UnityPlayer.currentActivity,requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onDestroy(UnityPlayer.currentActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onNewIntent(intent);
    }

    @Override
    public void onPause() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onPause(UnityPlayer.currentActivity);
    }

    @Override
    public void onStop() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onStop(UnityPlayer.currentActivity);
    }

    @Override
    public void onStart() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onStart(UnityPlayer.currentActivity);
    }

    @Override
    public void onRestart() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onRestart(UnityPlayer.currentActivity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("MCSDK", "SDKImplementUser onRequestPermissionsResult--------" + requestCode);
        try {
            // SqSdk sees every permission result first; its failures are caught so this class's
            // own handling below still runs.
            SqSdk.getInstance(UnityPlayer.currentActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        // Only results for this class's own request take part in the permission flow.
        if ( requestCode == PERMISSION_CODE ) {
            int  nHadPermissionNum = 0;
            boolean bRegrant       = false;
            // Counts granted entries. bRegrant is set when a permission is denied and Android
            // reports no rationale to show, the case where asking again would not prompt the user.
            for (int i=0; i<permissions.length; ++i)
            {
                if ( grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permissions[i])){
                        bRegrant = true;
                    }
                }
                else
                {
                    ++nHadPermissionNum;
                }
            }
            // Compares with the needful count. For example, 3 granted leads to a restart; 2
            // granted with one denied without rationale shows the settings dialog; 2 granted
            // otherwise shows the retry dialog.
            checkPermission = (nHadPermissionNum >= NeedfulPermissions.length);
            if ( checkPermission) {
                // The app restarts instead of starting the SDK directly, so the SDK starts on a
                // fresh launch with all permissions in place.
                MCGClientUtil.getInstance().restartApplication();
            }
            else
            {
                if ( bRegrant )
                {
                    showPermissionsDialog(DialogStateSetting);
                }
                else
                {
                    showPermissionsDialog(DialogStateEnter);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onConfigurationChanged(newConfig);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onSaveInstanceState(outState);
    }

    @Override
    public void exit() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onBackPressed();

        // SqSdk chooses the path: onGameExit lets the game ask for confirmation itself, while
        // onChannelExit quits at once.
        SqSdk.getInstance(UnityPlayer.currentActivity).exit(UnityPlayer.currentActivity, new SqExitCallBackListener() {
            @Override
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle("退出确认");
                builder.setMessage("确定退出吗？");
                builder.setCancelable(true);
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Releases the SDK first, then finishes the activity and ends the process.
                        SqSdk.getInstance(UnityPlayer.currentActivity).applicationDestory(UnityPlayer.currentActivity);

                        // 处理游戏内退出
                        UnityPlayer.currentActivity.finish();
                        System.exit(0);
                    }
                });

                // The cancel button has an empty handler, so it only closes the dialog.
                builder.setNeutralButton("取消",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                    }
                });
                builder.show();
            }

            @Override
            public void onChannelExit() {
                SqSdk.getInstance(UnityPlayer.currentActivity).applicationDestory(UnityPlayer.currentActivity);
                // 处理游戏内退出
                UnityPlayer.currentActivity.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public void exeExtFunc(String Type, Map<String, String> MapInfo) {

        // Only "UpLoadUserData" is handled; other types are ignored without any error.
        if(Type.equals("UpLoadUserData"))
        {
            upLoadUserData(MapInfo);
        }
    }

    @Override
    public String getExtFunc(String Type, Map<String, String> MapInfo)
    {
        if(Type.equals("getFcmInfo"))
        {
            // Joins status and age with an underscore, for example "1_16" when anti-indulgence
            // applies to a 16-year-old, or "0_0" for normal play.
            return pfFcm + "_" + userAge;
        }
        else {
            // Any other type is handed to PermissionUtil, and its answer is returned as is.
            return PermissionUtil.extFunc(Type, MapInfo);
        }
    }
    // 上传角色数据
    /*
    Type : UpLoadUserData
    Map 的 key：
          DataType 数据类型：CREATE_ROLE（createRole），ENTER_SERVER（enterServer），UPDATE_LEVEL（levelUp）
          ROLE_ID 角色id，为空时不上报
          ROLE_NAME 角色名称
          ROLE_LEVEL 角色等级
          SERVER_ID 服务器id
          SERVER_NAME 服务器名
          BALANCE 角色余额
          VIP_LEVEL vip等级
          PARTY_NAME 工会名称
          ROLE_CREATE_TIME 角色创建时间
          CURRENT_TIME 当前时间
    **/
    private void upLoadUserData(Map<String, String> MapInfo) {
        // Maps DataType to the SDK's event name; an unknown value leaves collectEvent empty, and
        // nothing is sent.
        String actionType = MapInfo.get("DataType");
        String collectEvent = "";
        if(actionType.equals("CREATE_ROLE"))
            collectEvent = "createRole";
        else if(actionType.equals("ENTER_SERVER"))
            collectEvent = "enterServer";
        else if(actionType.equals("UPDATE_LEVEL"))
            collectEvent = "levelUp";
        if (collectEvent != null && collectEvent.length() > 0) {
            Map<String, String> datas = new HashMap<>();
            datas.put("_id",collectEvent);
            String roleId = MapInfo.get("ROLE_ID");
            // Without a non-empty ROLE_ID nothing is sent, even for a known event.
            if(roleId != null && roleId.length()>0) {
                datas.put("roleId", roleId);
                datas.put("roleName",MapInfo.get("ROLE_NAME"));
                datas.put("roleLevel",MapInfo.get("ROLE_LEVEL"));
                datas.put("zoneId",MapInfo.get("SERVER_ID"));
                datas.put("zoneName",MapInfo.get("SERVER_NAME"));
                datas.put("balance",MapInfo.get("BALANCE"));
                datas.put("vip",MapInfo.get("VIP_LEVEL"));
                datas.put("partyName",MapInfo.get("PARTY_NAME"));
                datas.put("createTime",MapInfo.get("ROLE_CREATE_TIME"));
                datas.put("levelTime",MapInfo.get("CURRENT_TIME"));

                // All mapped fields are sent in one JSON string, with the event name under "_id".
                JSONObject obj = new JSONObject(datas);

                SqSdk.getInstance(UnityPlayer.currentActivity).setUserInfo(UnityPlayer.currentActivity,obj.toString());
            }
        }

    }

}
