/*
 * Reports a logout started from the channel side to the Lua logout handler as resultCode 1.
 */
package com.brarirex.hqg.sdk;

import org.json.JSONObject;

import prj.chameleon.channelapi.cbinding.AccountActionListener;

class AccountLogoutListener
        extends AccountActionListener {

    @Override
    public void onAccountLogout() {

        try {
            JSONObject object = new JSONObject();
            // No code is checked here; every notification counts as success.
            object.put("resultCode", 1);
            SDK.callbackScript(SDK.LOGOUT_CALLBACK, object.toString());
        } catch (Exception e) {

        }
    }

}
