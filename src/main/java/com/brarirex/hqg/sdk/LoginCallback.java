/*
 * Turns the channel's login result into the JSON that the Lua login handler receives. On code 0 it
 * copies uid, user_name, session_id and others from the channel result, and adds the channel, game
 * channel and game IDs. Any other code sends only resultCode 0.
 */
package com.brarirex.hqg.sdk;

import com.ijunhai.sdk.common.util.SdkInfo;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

class LoginCallback implements IDispatcherCb {
    @Override
    public void onFinished(int code, JSONObject jsonObject) {
        try {
            if (code == 0) {
                System.out.println("login success" + jsonObject.toString());
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("resultCode", 1);
                // get throws if a key is missing, and the cast throws if a value is not a String.
                // The catch below then reports the login as failed.
                jsonObj.put("uid", (String) jsonObject.get("uid"));
                jsonObj.put("user_name", (String) jsonObject.get("user_name"));
                jsonObj.put("session_id", (String) jsonObject.get("session_id"));
                jsonObj.put("channel_id", ChannelInterface.getChannelID());
                jsonObj.put("game_channel_id", ChannelInterface.getGameChannelId());
                jsonObj.put("game_id", SdkInfo.getInstance().getGameId());
                jsonObj.put("others", (String) jsonObject.get("others"));
                SDK.callbackScript(SDK.LOGIN_CALLBACK, jsonObj.toString());

            } else {
                JSONObject object = new JSONObject();
                object.put("resultCode", 0);
                SDK.callbackScript(SDK.LOGIN_CALLBACK, object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDK.callbackScript(SDK.LOGIN_CALLBACK, "{\"resultCode\":0}");
        }

    }

}
