/*
 * Turns the result of a requested logout into resultCode 1 only for return code 22, and 0 for any
 * other code. It reports to the same Lua handler that AccountLogoutListener uses.
 */
package com.brarirex.hqg.sdk;

import org.json.JSONObject;

import prj.chameleon.channelapi.IDispatcherCb;

class LogoutCallback
        implements IDispatcherCb {

    @Override
    public void onFinished(int code, JSONObject jsonObject) {
        System.out.println("logout : " + code);
        // For example, code 0, which counts as success for login and charge, gives resultCode 0
        // here.
        if (22 == code) {
            try {
                JSONObject object = new JSONObject();
                object.put("resultCode", 1);
                SDK.callbackScript(SDK.LOGOUT_CALLBACK, object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject failJson = new JSONObject();
                failJson.put("resultCode", 0);
                SDK.callbackScript(SDK.LOGOUT_CALLBACK, failJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
