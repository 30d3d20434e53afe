/*
 * Stand-in for the Cocos2d-x engine's helper: the engine is not rebuilt, so each call prints what it
 * stands for.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void end() {
        System.out.println("engine: end");
    }

    public static void terminateProcess() {
        System.out.println("engine: terminate process");
    }
}
