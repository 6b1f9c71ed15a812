// Stand-in for the game engine's GameHelper (the engine is not rebuilt here): the Lua game is not
// part of this build, so a call to Lua is written to the log under the tag GameHelper.
package com.game.core;

import android.util.Log;

public class GameHelper {

    public static final String TAG = "GameHelper";

    public static void callLuaFunction(String name, int code, String message) {
        Log.i(TAG, name + " " + code + " " + message);
    }
}
