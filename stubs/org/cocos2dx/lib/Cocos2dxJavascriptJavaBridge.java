// Stand-in for the game engine's bridge to the game's script: it logs each script that it is
// handed under the tag Cocos2dxJavascriptJavaBridge, so that a run shows what reached the game.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
    }
}
