/*
 * Stand-in for the channel SDK's game info, which no registry serves: the game ID is the system
 * property game.id.
 */
package com.ijunhai.sdk.common.util;

public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return System.getProperty("game.id");
    }
}
