package com.brarirex.hqg.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import prj.chameleon.channelapi.ChannelInterface;

/** Drives SDK as the Lua script does; the stand-ins print the Lua callbacks and the channel's receipts. */
@RunWith(RobolectricTestRunner.class)
public class SDKTest {
    /**
     * Every system property the stubs read; clearing them all in restore brings back the stub
     * defaults: init code 0, logout code 22, exit code 26, and no uid, which makes the stub cancel
     * the login.
     */
    private static final String[] PROPERTIES = {"channel.initCode", "channel.uid", "channel.user",
            "channel.id", "channel.gameChannelId", "game.id", "channel.logoutCode",
            "channel.exitCode", "channel.exitContent"};
    /**
     * Kept so restore can put the real console back after the capture.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Cocos2dxActivity activity;

    @Before
    public void start() {
        // Redirected before the activity is built and SDK.onCreate runs, so the "channel onCreate"
        // and "channel init" lines are captured too; autoflush makes every println reach the
        // buffer at once.
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        SDK.setActivity(activity);
        // Handles 1, 2 and 3 are where the tests later read the login, logout and charge answers.
        SDK.setCallBack(1, 2, 3);
        SDK.onCreate();
    }

    @After
    public void restore() {
        System.setOut(console);
        ChannelInterface.paid = false;
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
    }

    private String printed() {
        return out.toString();
    }

    /** The last JSON sent to a Lua handle, or null. */
    private JSONObject lua(int handle) throws Exception {
        // Keeps the last match, so a handle answered twice yields only its latest JSON. The ": "
        // in the prefix stops handle 1 from matching a "lua 10: " line.
        String json = null;
        for (String line : printed().split("\n")) {
            if (line.startsWith("lua " + handle + ": ")) {
                json = line.substring(("lua " + handle + ": ").length());
            }
        }
        return json == null ? null : new JSONObject(json);
    }

    /** Each entry stands in the map that the channel's uploadUserData received. */
    private void assertUploaded(String... entries) {
        // Cuts from the first upload line onward; if nothing was uploaded, indexOf gives -1 and
        // substring throws, failing the test. Each entry is checked with contains, so the order in
        // which the map prints its entries does not matter.
        String upload = printed().substring(printed().indexOf("channel uploadUserData"));
        for (String entry : entries) {
            assertTrue(entry, upload.contains(entry));
        }
    }

    @Test
    public void startRunsChannelOnCreateAndInitAndOpensTheGatedCalls() {
        // Both lines come from the onCreate call in start, in this order, with init asked for
        // landscape.
        assertTrue(printed().contains("channel onCreate\nchannel init landscape=true\n"));
        assertTrue(SDK.INIT_FLAG);
    }

    @Test
    public void failedInitShowsToastAndKeepsTheGatedCallsShut() throws Exception {
        System.setProperty("channel.initCode", "7");
        System.setProperty("channel.uid", "1001");
        // Run again so that init code 7 takes effect, since the stub reads properties at call
        // time. uid 1001 is set so that login would succeed if it reached the channel.
        SDK.onCreate();
        assertEquals("初始化失败，请重新启动游戏。", ShadowToast.getTextOfLatestToast());
        // Dropped so the exact comparison below sees only the gated calls.
        out.reset();
        SDK.login();
        SDK.logout();
        SDK.charge("{\"orderId\":\"A1\"}");
        SDK.uploadUserInfo("{\"type\":1}");
        SDK.uploadConsumeInfo("{\"item_count\":1}");
        // No "channel" or "lua" line appears and login prints nothing at all. The calls are
        // stopped before they reach the channel, and no Lua handle is answered.
        assertEquals("logout : \ncharge : {\"orderId\":\"A1\"}\nuploadUserInfo : {\"type\":1}\n"
                + "uploadConsumeInfo : {\"item_count\":1}\n", printed());
    }

    @Test
    public void initAnswersResultCode1ToItsHandle() throws Exception {
        SDK.init(9);
        assertEquals(1, lua(9).getInt("resultCode"));
    }

    @Test
    public void loginSendsTheChannelAccountToTheLoginHandle() throws Exception {
        System.setProperty("channel.uid", "1001");
        System.setProperty("channel.user", "player");
        System.setProperty("channel.id", "21");
        System.setProperty("channel.gameChannelId", "2101");
        System.setProperty("game.id", "88");
        SDK.login();
        JSONObject account = lua(1);
        assertEquals(1, account.getInt("resultCode"));
        assertEquals("1001", account.getString("uid"));
        assertEquals("player", account.getString("user_name"));
        assertFalse(account.getString("session_id").isEmpty());
        assertEquals("{}", account.getString("others"));
        assertEquals("21", account.getString("channel_id"));
        assertEquals("2101", account.getString("game_channel_id"));
        assertEquals("88", account.getString("game_id"));
    }

    @Test
    public void cancelledLoginAndChannelMenuLogout() throws Exception {
        SDK.login();
        // With no uid set, the stub answers code 4, which reaches handle 1 as resultCode 0.
        assertEquals("{\"resultCode\":0}", lua(1).toString());
        out.reset();
        // Code 0 carrying only a uid, unlike the stub's full account, still gives resultCode 0.
        new LoginCallback().onFinished(0, new JSONObject("{\"uid\":1001}"));
        assertEquals("{\"resultCode\":0}", lua(1).toString());
        // Must come after SDK.login, because the stub's accountLogout calls the listener that its
        // login stored.
        ChannelInterface.accountLogout();
        assertEquals("{\"resultCode\":1}", lua(2).toString());
    }

    @Test
    public void loginRspReachesTheChannelUnchanged() {
        SDK.loginRsp("{\"token\":\"t 1\"}");
        assertTrue(printed().contains("channel onLoginRsp {\"token\":\"t 1\"}\n"));
    }

    @Test
    public void logoutGivesResultCode1OnlyForCode22() throws Exception {
        SDK.logout();
        assertEquals(1, lua(2).getInt("resultCode"));
        System.setProperty("channel.logoutCode", "0");
        SDK.logout();
        assertEquals(0, lua(2).getInt("resultCode"));
    }

    @Test
    public void chargeHandsTheOrderToBuyAndReportsPaidOrUnpaid() throws Exception {
        SDK.charge("{\"orderId\":\"A1\",\"roleUid\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"7\","
                + "\"productName\":\"Gems\",\"productID\":\"p60\",\"payInfo\":\"x\",\"productCount\":2,"
                + "\"realPayMoney\":6.5,\"notifyUrl\":\"http://localhost/n\"}");
        // realPayMoney 6.5 reaches the stub's int parameter as 6, so the fraction is dropped.
        assertTrue(printed().contains("channel buy orderId=A1 roleId=r1 roleName=Hero serverId=7 "
                + "productName=Gems productId=p60 payInfo=x productCount=2 realPayMoney=6 "
                + "notifyUrl=http://localhost/n\n"));
        // paid is false, so the stub answers code 11, which becomes resultCode 0. After paid is
        // set, code 0 becomes resultCode 1. An order with only an orderId still reaches buy.
        assertEquals(0, lua(3).getInt("resultCode"));
        ChannelInterface.paid = true;
        SDK.charge("{\"orderId\":\"A2\"}");
        assertEquals(1, lua(3).getInt("resultCode"));
    }

    @Test
    public void malformedChargeGivesNoCallback() throws Exception {
        // Not valid JSON; the test expects neither a buy nor any answer on handle 3.
        SDK.charge("{orderId:");
        assertFalse(printed().contains("channel buy"));
        assertNull(lua(3));
    }

    @Test
    public void uploadUserInfoRenamesTheKeysAndTakesActionFromType() {
        SDK.uploadUserInfo("{\"type\":3,\"server_id\":\"10020\",\"server_name\":\"S1\",\"role_id\":\"9\","
                + "\"role_name\":\"Hero\",\"role_level\":15,\"role_vip\":12,\"role_diamond\":33,"
                + "\"role_guild\":\"G\",\"create_time\":1341025789,\"update_time\":1341025790}");
        // type 3 becomes action=3, and role_vip and role_diamond arrive as vipLevel and balance,
        // so the names differ from the input keys.
        assertUploaded("action=3", "serverID=10020", "serverName=S1", "roleID=9",
                "roleName=Hero", "roleLevel=15", "vipLevel=12", "balance=33", "partyName=G",
                "role_create_time=1341025789", "role_update_time=1341025790");
    }

    @Test
    public void uploadConsumeInfoUsesAction4AndUpperCaseKeys() {
        SDK.uploadConsumeInfo("{\"consume_coin\":10,\"consume_bind_coin\":2,\"remain_coin\":90,"
                + "\"remain_bind_coin\":8,\"item_count\":1,\"item_name\":\"Potion\",\"item_desc\":\"Heals\"}");
        assertUploaded("action=4", "CONSUME_COIN=10", "CONSUME_BIND_COIN=2",
                "REMAIN_COIN=90", "REMAIN_BIND_COIN=8", "ITEM_COUNT=1", "ITEM_NAME=Potion",
                "ITEM_DESC=Heals");
    }

    @Test
    public void idsComeFromTheChannelOrAreFixed() {
        System.setProperty("channel.id", "21");
        System.setProperty("channel.gameChannelId", "2101");
        System.setProperty("game.id", "88");
        assertEquals("21", SDK.getChannelID());
        assertEquals("2101", SDK.getGameChannelID());
        // PlatID and AppID are asserted with no property set, so they do not come from the
        // channel.
        assertEquals("3000", SDK.getPlatID());
        assertEquals("88", SDK.getGameID());
        assertEquals("100000292", SDK.getAppID());
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        SDK.onStart();
        SDK.onResume();
        SDK.onWindowFocusChanged(true);
        SDK.onNewIntent(new Intent("open"));
        SDK.onActivityResult(5, -1, new Intent("done"));
        SDK.onPause();
        SDK.onStop();
        SDK.onRestart();
        SDK.onDestroy();
        // endsWith checks both the order and that each lifecycle call reaches the channel once,
        // after the start lines; the Intents arrive as their action names.
        assertTrue(printed().endsWith("channel onStart\nchannel onResume\nchannel onWindowFocusChanged true\n"
                + "channel onNewIntent open\nchannel onActivityResult 5 -1 done\nchannel onPause\n"
                + "channel onStop\nchannel onRestart\nchannel onDestroy\n"));
    }

    @Test
    public void exitCode25FinishesUnlessContentIsAbsent() {
        System.setProperty("channel.exitCode", "25");
        SDK.exitGame();
        // Code 25 with no content in the answer leaves the activity running; content 0 finishes
        // it.
        assertFalse(activity.isFinishing());
        System.setProperty("channel.exitContent", "0");
        SDK.exitGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitCode26ShowsTheGameDialogWhoseCancelKeepsPlaying() {
        SDK.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main looper's queued work, so the dismissal caused by the click has happened
        // before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
