// Stand-in for the game engine's activity: a plain Activity. The engine's GL thread is not
// rebuilt; runOnGLThread runs the Runnable on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
