/*
 * Starts the game activity and, after the base activity's own setup, hands it to
 * ApplicationManager, AdManager, HuaWeiSDK and TalkingDataAnalysis in that order. It also reports
 * whether one runtime permission is granted.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.javascript.adSDK.AdManager;
import org.cocos2dx.javascript.huaweiSDK.HuaWeiSDK;
import org.cocos2dx.javascript.talkingData.TalkingDataAnalysis;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationManager.initManager(this);
        AdManager.initAdManager(this);
        HuaWeiSDK.initSDK(this);
        TalkingDataAnalysis.initSDK(this);
    }

    public boolean checkPermission(String permission) {
        // Any result other than PERMISSION_GRANTED, including a denied permission, gives false.
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
