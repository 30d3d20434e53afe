/*
 * Stand-in for the Cocos2d-x Lua VM: the engine is not rebuilt, so a call to a Lua function prints
 * one line with the handle and the string it was given.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("lua " + luaFunctionId + ": " + value);
        return 0;
    }
}
