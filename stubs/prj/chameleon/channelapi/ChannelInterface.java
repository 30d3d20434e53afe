/*
 * Stand-in for the channel SDK (sign-in, billing, data upload), which no registry serves and which is
 * not rebuilt. Each call prints one line of what it received and answers through its callback with
 * values read from system properties at the time of the call. Billing always answers unpaid.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import prj.chameleon.channelapi.cbinding.AccountActionListener;

public class ChannelInterface {
    /** Set by tests alone: makes buy answer paid. */
    public static boolean paid = false;
    private static AccountActionListener accountListener;

    private static void print(String line) {
        System.out.println("channel " + line);
    }

    private static int code(String property, int unset) {
        return Integer.parseInt(System.getProperty(property, String.valueOf(unset)));
    }

    public static String getChannelID() {
        return System.getProperty("channel.id");
    }

    public static String getGameChannelId() {
        return System.getProperty("channel.gameChannelId");
    }

    public static void onCreate(Activity activity) {
        print("onCreate");
    }

    public static void init(Activity activity, boolean isLandscape, IDispatcherCb cb) {
        print("init landscape=" + isLandscape);
        cb.onFinished(code("channel.initCode", 0), new JSONObject());
    }

    public static void login(Activity activity, IDispatcherCb cb, AccountActionListener listener) {
        print("login");
        accountListener = listener;
        String uid = System.getProperty("channel.uid");
        if (uid == null) {
            cb.onFinished(4, new JSONObject()); // the player cancelled the login
            return;
        }
        Map<String, Object> account = new HashMap<String, Object>();
        account.put("uid", uid);
        account.put("user_name", System.getProperty("channel.user", ""));
        account.put("session_id", UUID.randomUUID().toString());
        account.put("others", "{}");
        cb.onFinished(0, new JSONObject(account));
    }

    /** Stands for the player logging out in the channel's own menu. */
    public static void accountLogout() {
        print("accountLogout");
        accountListener.onAccountLogout();
    }

    public static void onLoginRsp(String data) {
        print("onLoginRsp " + data);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        print("logout");
        cb.onFinished(code("channel.logoutCode", 22), new JSONObject());
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName,
                           String serverId, String productName, String productId, String payInfo,
                           int productCount, int realPayMoney, String notifyUrl, IDispatcherCb cb) {
        print("buy orderId=" + orderId + " roleId=" + roleId + " roleName=" + roleName
                + " serverId=" + serverId + " productName=" + productName + " productId=" + productId
                + " payInfo=" + payInfo + " productCount=" + productCount
                + " realPayMoney=" + realPayMoney + " notifyUrl=" + notifyUrl);
        cb.onFinished(paid ? 0 : 11, new JSONObject()); // 11: not paid
    }

    public static void uploadUserData(Activity activity, Map<String, Object> params) {
        print("uploadUserData " + params);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        int code = code("channel.exitCode", 26);
        print("exit " + code);
        String content = System.getProperty("channel.exitContent");
        cb.onFinished(code, new JSONObject(content == null
                ? Map.of() : Map.of("content", Integer.parseInt(content))));
    }

    public static void onResume(Activity activity) {
        print("onResume");
    }

    public static void onPause(Activity activity) {
        print("onPause");
    }

    public static void onStop(Activity activity) {
        print("onStop");
    }

    public static void onRestart(Activity activity) {
        print("onRestart");
    }

    public static void onDestroy(Activity activity) {
        print("onDestroy");
    }

    public static void onStart(Activity activity) {
        print("onStart");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        print("onNewIntent " + intent.getAction());
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data) {
        print("onActivityResult " + requestCode + " " + resultCode + " "
                + (data == null ? null : data.getAction()));
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        print("onWindowFocusChanged " + hasFocus);
    }
}
