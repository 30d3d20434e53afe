/*
 * Connects Lua script in a Cocos2d-x game to the ChannelInterface channel API through static
 * methods. setActivity must run first, then onCreate, which starts channel init. Only a successful
 * init result sets INIT_FLAG, and login, logout, charge and both upload methods check that flag
 * before doing anything. Channel calls are mostly posted to the UI thread. Every result goes back
 * to Lua as a JSON string through callbackScript, using the handles stored by setCallBack.
 * LoginCallback, AccountLogoutListener and LogoutCallback share those handles.
 */
package com.brarirex.hqg.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.ijunhai.sdk.common.util.SdkInfo;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

public class SDK {
    /**
     * Filled as a side effect of getChannelID and stays null until that method has run.
     */
    public static String CHANNEL_ID;        // 渠道ID
    /**
     * Filled as a side effect of getGameChannelID and stays null until that method has run.
     */
    public static String GAME_CHANNEL_ID;        // 游戏渠道ID
    /**
     * Used for every thread hop and every channel call, so setActivity must run before any other
     * method here, or those calls throw NullPointerException.
     */
    static Cocos2dxActivity sActivity;
    /**
     * Written only by the init result in onCreate: true for return code 0, false for any other
     * code. While it is false, the gated methods return without doing anything or reporting back.
     */
    static boolean INIT_FLAG = false;       //是否已经初始化
    /**
     * Lua function handles, all 0 until setCallBack runs. They are read when a result arrives, not
     * when the request is made.
     */
    public static int LOGIN_CALLBACK = 0;
    public static int LOGOUT_CALLBACK = 0;
    public static int CHARGE_CALLBACK = 0;
    /**
     * Fixed values returned by getPlatID and getAppID; no shown code reassigns them.
     */
    public static String PLAT_ID = "3000";        // 平台ID
    public static String APP_ID = "100000292";

    /**
     * Stores the host activity that all later calls depend on.
     */
    public  static void setActivity(Cocos2dxActivity activity){
        sActivity=activity;
    }

    /**
     * 获取渠道ID
     */
    public static  String getChannelID() {
        // Queries the channel again on every call, so the cached field holds the most recent value
        // read.
        CHANNEL_ID = ChannelInterface.getChannelID();
        System.out.println("CHANNEL_ID  :  " + CHANNEL_ID);
        return CHANNEL_ID;
    }

    /**
     * 获取游戏渠道ID
     */
    public static  String getGameChannelID() {
        // Same pattern as getChannelID: each call re-reads the value and overwrites the cached
        // field.
        GAME_CHANNEL_ID = ChannelInterface.getGameChannelId();
        System.out.println("GAME_CHANNEL_ID  :  " + GAME_CHANNEL_ID);
        return GAME_CHANNEL_ID;
    }

    /**
     * 平台ID
     */
    public static  String getPlatID() {
        System.out.println("PLAT_ID  :  " + PLAT_ID);
        return PLAT_ID;
    }

    /**
     * 获取游戏ID
     */
    public static  String getGameID() {
        // Read from SdkInfo each time and not cached; LoginCallback reads the same value for its
        // login result.
        return SdkInfo.getInstance().getGameId();
    }

    public static  String getAppID() {
        System.out.println("getAppID  :  " + APP_ID);

        return APP_ID;
    }

    /**
     * Replacing the handles also redirects results for requests already in flight, because the
     * callbacks read these fields only when they fire.
     */
    public static  void setCallBack(int login_cb, int logout_cb, int charge_cb){
        LOGIN_CALLBACK = login_cb;
        LOGOUT_CALLBACK = logout_cb;
        CHARGE_CALLBACK = charge_cb;
    }

    /**
     * Posts the Lua call to the GL thread, whatever thread the result arrived on. jsonStr is
     * passed to Lua unchanged.
     */
    public static  void callbackScript(final int callback, final String jsonStr){
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsonStr);

            }
        });
    }

    /**
     * Reports {"resultCode":1} to initCallback without calling the channel and without checking
     * INIT_FLAG. The real channel init is started by onCreate.
     */
    public static  void init(final int initCallback) {
        //初始化SDK
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject object = new JSONObject();
                    object.put("resultCode", 1);
                    callbackScript(initCallback, object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void login() {
        //登录
        if (INIT_FLAG) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A new LoginCallback handles this login's result. The AccountLogoutListener
                    // handles logouts that start on the channel side; both report through the
                    // handles set by setCallBack.
                    ChannelInterface.login(sActivity, new LoginCallback(), new AccountLogoutListener());
                }
            });
        }
    }

    /**
     * Passes data to ChannelInterface.onLoginRsp on the UI thread; unlike login, it does not check
     * INIT_FLAG.
     */
    public  static void loginRsp(final String data) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onLoginRsp(data);
            }
        });
    }

    public static void logout() {
        System.out.println("logout : ");
        if (INIT_FLAG) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result arrives in LogoutCallback, which decides resultCode from the
                    // channel's return code.
                    ChannelInterface.logout(sActivity, new LogoutCallback());
                }
            });
        }
    }

    /*
         * 充值接口，resultCode： 1 充值成功 0 充值失败
         */
    public static void charge(final String jsonStr) {
        System.out.println("charge : " + jsonStr);
        if (INIT_FLAG) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Missing keys become empty strings or 0 through optString and optInt
                        // instead of failing. Malformed JSON is caught and printed below, and in
                        // that case no charge callback fires at all.
                        JSONObject object = new JSONObject(jsonStr);
                        final String orderId = object.optString("orderId"); // 订单编号
                        final String roleID = object.optString("roleUid");
                        final String roleName = object.optString("roleName");
                        final String serverId = object.optString("serverId");
                        final String productName = object.optString("productName");
                        final String productID = object.optString("productID");
                        final String payInfo = object.optString("payInfo");
                        final int productCount = object.optInt("productCount");
                        // The total price is read as a whole int, so a fractional value in the
                        // script's JSON is truncated by optInt.
                        final int realPayMoney = object.optInt("realPayMoney");
                        final String notifyUrl = object.optString("notifyUrl");
                        // 调用充值接口
                        ChannelInterface.buy(sActivity,     // Activity
                                orderId,                    // 订单号
                                roleID,                            // 角色编号
                                roleName,                           // 角色名称
                                serverId,                               // 所在服务器编号
                                productName,                           // 商品名称
                                productID,                           // 商品编号
                                payInfo,                               // 透传信息
                                productCount,                               // 商品数量
                                realPayMoney,                               // 商品总价
                                notifyUrl,                          // 发货回调通知地址
                                new IDispatcherCb() {
                                    @Override
                                    public void onFinished(int code, JSONObject jsonObject) {
                                        // Only return code 0 counts as success. For example, code
                                        // 0 sends {"resultCode":1} and code 5 sends
                                        // {"resultCode":0}, both to CHARGE_CALLBACK.
                                        if (code == 0) {
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("resultCode", 1);
                                                callbackScript(CHARGE_CALLBACK, object.toString());
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("resultCode", 0);
                                                callbackScript(CHARGE_CALLBACK, object.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    public static void uploadConsumeInfo(final String jsonStr){
        System.out.println("uploadConsumeInfo : " + jsonStr);
        if (INIT_FLAG) {
            // Unlike the other gated methods, this one posts to the GL thread rather than the UI
            // thread.
            sActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        int consume_coin = obj.optInt("consume_coin");
                        int consume_bind_coin = obj.optInt("consume_bind_coin");
                        int remain_coin = obj.optInt("remain_coin");
                        int remain_bind_coin = obj.optInt("remain_bind_coin");
                        int item_count = obj.optInt("item_count");
                        String item_name = obj.optString("item_name");
                        String item_desc = obj.optString("item_desc");
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // Here action is fixed at 4, while uploadUserInfo takes action from the
                        // script's type field. The remaining script keys are copied under
                        // upper-case names.
                        params.put("action", 4);
                        params.put("CONSUME_COIN", consume_coin);
                        params.put("CONSUME_BIND_COIN", consume_bind_coin);
                        params.put("REMAIN_COIN", remain_coin);
                        params.put("REMAIN_BIND_COIN", remain_bind_coin);
                        params.put("ITEM_COUNT", item_count);
                        params.put("ITEM_NAME", item_name);
                        params.put("ITEM_DESC", item_desc);
                        ChannelInterface.uploadUserData(sActivity, params);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }
    /*
     *  {
            "type": 1,                          // 上报类型
            "server_id"："10020",               // 游戏服ID
            "server_name"："示例服",            // 游戏服名称
            "role_id": "1123",                  // 角色ID
            "role_name": "示例角色",            // 角色名
            "role_level": 15,                   // 角色等级
            "role_vip": 12,                     // vip等级
            "role_diamond": 33,                 // 钻石数量
            "role_guild": "示例工会",            // 工会名
            "create_time": 1341025789,         // 创建时间
            "update_time": 1341025789          // 更新时间
        }
     */
    public static void uploadUserInfo(final String jsonStr) {
        System.out.println("uploadUserInfo : " + jsonStr);

        if (INIT_FLAG) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Missing fields default to 0 or an empty string. The script's snake_case
                        // keys are renamed to the channel's names; for example, role_diamond
                        // becomes balance and role_guild becomes partyName.
                        JSONObject obj = new JSONObject(jsonStr);
                        int type = obj.optInt("type");
                        String server_id = obj.optString("server_id");
                        String server_name = obj.optString("server_name");
                        String role_id = obj.optString("role_id");
                        String role_name = obj.optString("role_name");
                        int role_level = obj.optInt("role_level");
                        int role_vip = obj.optInt("role_vip");
                        int role_diamond = obj.optInt("role_diamond");
                        String role_guild = obj.optString("role_guild");
                        int create_time = obj.optInt("create_time");
                        int update_time = obj.optInt("update_time");

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("action", type);
                        params.put("serverID", server_id);
                        params.put("serverName", server_name);
                        params.put("roleID", role_id);
                        params.put("roleName", role_name);
                        params.put("roleLevel", role_level);
                        params.put("vipLevel", role_vip);
                        params.put("balance", role_diamond);
                        params.put("partyName", role_guild);
                        // Both times are read with optInt and widened to long here, so the map
                        // holds Long values for these two keys.
                        params.put("role_create_time", (long) create_time);
                        params.put("role_update_time", (long) update_time);
                        System.out.println("uploadUserInfo params : "+params.toString());
                        ChannelInterface.uploadUserData(sActivity, params);
                    } catch ( JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public static void onCreate() {
        // Runs on the caller's thread before init is posted. INIT_FLAG stays false until the init
        // result arrives on the UI thread, so gated calls made before then are dropped.
        ChannelInterface.onCreate(sActivity);
        //初始化联运SDK
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.init(sActivity, true, new IDispatcherCb() {
                    @Override
                    public void onFinished(int ret, JSONObject jParam) {

                        if (ret == 0) {

                            // This is the only place INIT_FLAG becomes true.
                            INIT_FLAG = true;
                        } else {
                            INIT_FLAG = false;

                            // On failure the player only sees a long toast; init is not retried
                            // anywhere in this class.
                            Toast.makeText(sActivity, "初始化失败，请重新启动游戏。", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 生命周期管理
     */
    public static void onResume() {

        // Like the other lifecycle methods below, this forwards the matching activity event to
        // ChannelInterface with the stored activity and does not check INIT_FLAG.
        ChannelInterface.onResume(sActivity);
    }

    public static void onPause() {

        ChannelInterface.onPause(sActivity);
    }

    public static void onStop() {
        ChannelInterface.onStop(sActivity);
    }

    public static void onRestart() {
        ChannelInterface.onRestart(sActivity);
    }

    public static void onDestroy() {
        ChannelInterface.onDestroy(sActivity);
    }

    public static void onStart() {
        ChannelInterface.onStart(sActivity);
    }

    public static void onNewIntent(Intent intent) {
        // The new intent is passed through unchanged along with the stored activity.
        ChannelInterface.onNewIntent(sActivity, intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three result values are forwarded unchanged, so the channel sees the activity result
        // as the activity received it.
        ChannelInterface.onActivityResult(sActivity, requestCode, resultCode, data);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        ChannelInterface.onWindowFocusChanged(sActivity, hasFocus);

    }

    public static void exitGame() {
        // The channel's return code decides the exit path. Code 25 may finish the activity, code
        // 26 shows the game's own confirm dialog, and any other code does nothing.
        ChannelInterface.exit(sActivity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                switch (retCode) {
                    case 25:
                        // content defaults to 33 when it is absent, so a missing content keeps the
                        // activity open; any other value, for example 0, finishes it.
                        // content 不为 33 时结束 Activity
                        if (data.optInt("content", 33) != 33) {

                            sActivity.finish();
                        }
                        break;
                    case 26:
                        // 弹出游戏自身的退出对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());

                        builder.setTitle("退出游戏");
                        builder.setMessage("是否退出游戏");

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Shuts the engine down first, then terminates the process with
                                // exit status 0.
                                Cocos2dxHelper.end();
                                Cocos2dxHelper.terminateProcess();
                                System.exit(0);

                            }
                        });

                        // Cancel only dismisses the dialog, and the game keeps running.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    default:
                        break;

                }
            }
        });
    }

}
