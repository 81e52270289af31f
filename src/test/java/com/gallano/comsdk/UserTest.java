/*
 * Tests the user calls the game makes through MCGClientUser, with SqSdk supplying the account. The
 * game's messages are read by position: launch always sends initSuccessCallback first, so login's
 * message is at index 1 and logout's at index 2. Role uploads are read back as JSON from SqSdk's
 * setUserInfo log lines.
 */
package com.gallano.comsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.sqsdk.sdk.SqSdk;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Login, anti-addiction info, logout, exit and role data, as the game calls them. */
public class UserTest extends GameTest {
    private MCGClientUser user() {
        return MCGClientUser.getInstance();
    }

    /**
     * The account must be set before launch; a null age means SqSdk reports no real-name record.
     */
    private MCGClientUser loggedIn(String uid, Integer age) {
        SqSdk.setAccount(uid, age);
        launch(NEEDFUL);
        user().login();
        return user();
    }

    @Test
    public void loginRunsTheRealNameQueryThenTellsTheGame() {
        loggedIn("u1001", 30);
        // Login also makes the platform query real-name info.
        assertTrue(sdkCalls().contains("getSqRealNameInfo"));
        assertEquals("MCGClientUser.loginSuccessCallback(登陆成功)", game().get(1));
        assertEquals("u1001", user().getUserId());
        // The session id is SqSdk's timestamp and hex signature joined by a bar.
        assertTrue(user().getSessionId().matches("\\d+\\|[0-9a-f]+"));
    }

    @Test
    public void loginWithoutAnAccountFails() {
        launch(NEEDFUL);
        user().login();
        assertEquals("MCGClientUser.loginFailCallback(登陆失败)", game().get(1));
        assertEquals("", user().getUserId());
    }

    @Test
    public void fcmInfoFollowsTheRealNameAnswer() {
        // getFcmInfo answers status_age: under 18 gives 1 with the age, an adult 0_0, and no
        // real-name record 2_0. Each loggedIn call launches another activity but uses the same
        // MCGClientUser.
        assertEquals("1_15", loggedIn("minor", 15).getExtFunc("getFcmInfo", null));
        assertEquals("0_0", loggedIn("adult", 30).getExtFunc("getFcmInfo", null));
        assertEquals("2_0", loggedIn("unnamed", null).getExtFunc("getFcmInfo", null));
    }

    @Test
    public void logoutTellsTheGame() {
        loggedIn("u1001", 30).logout();
        // Index 2 follows init success and login success.
        assertEquals("MCGClientUser.logoutSuccessCallback(退出登录)", game().get(2));
    }

    @Test
    public void gameExitAsksAndCancelKeepsTheGame() {
        launch(NEEDFUL);
        // SqSdk reports a game-owned exit, because channelExit is reset to false, so the platform
        // shows its own confirm dialog.
        user().exit();
        AlertDialog dialog = dialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(POSITIVE).getText().toString());

        // The neutral button cancels: the dialog closes, the activity keeps running and
        // applicationDestory is never called.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(sdkCalls().contains("applicationDestory"));
    }

    /**
     * The map the game sends with UpLoadUserData; only DataType and ROLE_ID change between tests.
     */
    private Map<String, String> role(String dataType, String roleId) {
        Map<String, String> map = new HashMap<>();
        map.put("DataType", dataType);
        map.put("ROLE_ID", roleId);
        map.put("ROLE_NAME", "Hero");
        map.put("ROLE_LEVEL", "12");
        map.put("SERVER_ID", "s3");
        map.put("VIP_LEVEL", "2");
        return map;
    }

    private List<String> uploads() {
        return sdkCalls().stream().filter(c -> c.startsWith("setUserInfo ")).toList();
    }

    @Test
    public void roleDataReachesTheSdkAsJson() throws Exception {
        launch(NEEDFUL);
        user().exeExtFunc("UpLoadUserData", role("CREATE_ROLE", "r1"));
        user().exeExtFunc("UpLoadUserData", role("ENTER_SERVER", "r1"));
        user().exeExtFunc("UpLoadUserData", role("UPDATE_LEVEL", "r1"));

        List<String> uploads = uploads();
        // DataType CREATE_ROLE, ENTER_SERVER and UPDATE_LEVEL become _id createRole, enterServer
        // and levelUp, and SERVER_ID becomes zoneId.
        String[] events = {"createRole", "enterServer", "levelUp"};
        assertEquals(3, uploads.size());
        for (int i = 0; i < 3; i++) {
            JSONObject json = new JSONObject(uploads.get(i).substring("setUserInfo ".length()));
            assertEquals(events[i], json.getString("_id"));
            assertEquals("r1", json.getString("roleId"));
            assertEquals("Hero", json.getString("roleName"));
            assertEquals("12", json.getString("roleLevel"));
            assertEquals("s3", json.getString("zoneId"));
            assertEquals("2", json.getString("vip"));
        }
    }

    @Test
    public void roleDataWithoutRoleIdOrKnownTypeSendsNothing() {
        launch(NEEDFUL);
        // An empty ROLE_ID, a DataType with no mapping such as LOGOUT_ROLE, or a Type other than
        // UpLoadUserData each upload nothing.
        user().exeExtFunc("UpLoadUserData", role("CREATE_ROLE", ""));
        user().exeExtFunc("UpLoadUserData", role("LOGOUT_ROLE", "r1"));
        user().exeExtFunc("SomethingElse", role("CREATE_ROLE", "r1"));
        assertTrue(uploads().isEmpty());
    }
}
